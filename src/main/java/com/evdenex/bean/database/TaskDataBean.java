/*
 * Pairs an int id with a list of Content items.
 */
package com.evdenex.bean.database;

import com.evdenex.bean.taskshow.Content;
import java.util.List;

public class TaskDataBean {
	private int id;
	/**
	 * Marked transient, so Java serialization and mappers honoring the modifier leave it out.
	 */
	private transient List<Content> content;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public List<Content> getContent() {
		return content;
	}

	public void setContent(List<Content> content) {
		this.content = content;
	}
}
