/*
 * Shared base for task form fields: a vertical LinearLayout holding per-field metadata (cid, topic
 * id, type, field options, skip target, sort index and required flag). Subclasses set these values
 * in their constructors and callers read them back. genxinyixia() is a refresh hook; the base only
 * logs, and TaskCheckLayout overrides it to redraw its lists.
 */
package com.evdenex.view.taskView;

import android.content.Context;
import android.util.Log;
import android.widget.LinearLayout;

import com.evdenex.bean.taskshow.FieldOption;

public class TaskBaseLayout extends LinearLayout {

	private FieldOption fieldOption;

	/**
	 * -1 until a subclass sets the index from the question's sort value.
	 */
	private int index = -1;
	private String skipto;
	private String cid;
	private String topic_id;
	/**
	 * Defaults to false, so a field is optional unless its options mark it required.
	 */
	private boolean isrequired;

	private String type;

	public interface onSkiptoListener {
		void skipto(String name);
	}

	public TaskBaseLayout(Context context) {
		super(context);
		// Vertical, so a page added with addView(view) fills the width.
		setOrientation(VERTICAL);
	}

	public FieldOption getFieldOption() {
		return fieldOption;
	}

	public void setFieldOption(FieldOption fieldOption) {
		this.fieldOption = fieldOption;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getSkipto() {
		return skipto;
	}

	public void setSkipto(String skipto) {
		this.skipto = skipto;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getTopic_id() {
		return topic_id;
	}

	public void setTopic_id(String topic_id) {
		this.topic_id = topic_id;
	}

	public boolean isIsrequired() {
		return isrequired;
	}

	public void setIsrequired(boolean isrequired) {
		this.isrequired = isrequired;
	}

	/**
	 * Refresh hook called on any TaskBaseLayout. This version only writes a debug log.
	 */
	public void genxinyixia() {
		Log.d("父类说", "更新一下数据，可人家就是不依呢");

	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
