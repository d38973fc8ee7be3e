/*
 * Describes one content item: ids, a label, a description, a field type, a sort key, field options
 * and a list of values. It is Serializable, so writing it also writes field_options, the value
 * list and each entry in it, and each of these has to be serializable or writeObject throws
 * NotSerializableException.
 */
package com.evdenex.bean.taskshow;

import com.evdenex.bean.other.ContentValue;
import java.util.List;

public class Content implements java.io.Serializable {
	private String cid;
	private String descript;
	private FieldOption field_options;
	private String field_type;
	private String label;
	/**
	 * sort is text, so ordering by it compares strings, where "10" sorts before "9", unless it is
	 * parsed first.
	 */
	private String sort;
	private String topic_id;
	private List<ContentValue> value;

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getDescript() {
		return descript;
	}

	public void setDescript(String descript) {
		this.descript = descript;
	}

	public FieldOption getField_options() {
		return field_options;
	}

	public void setField_options(FieldOption field_options) {
		this.field_options = field_options;
	}

	public String getField_type() {
		return field_type;
	}

	public void setField_type(String field_type) {
		this.field_type = field_type;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getSort() {
		return sort;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	public String getTopic_id() {
		return topic_id;
	}

	public void setTopic_id(String topic_id) {
		this.topic_id = topic_id;
	}

	public List<ContentValue> getValue() {
		return value;
	}

	public void setValue(List<ContentValue> value) {
		this.value = value;
	}
}
