/*
 * Holds a task id and its content text under an int id.
 */
package com.evdenex.bean.database;

public class TaskContentBean {
	private int id;
	private String task_id;
	private String content;

	/**
	 * Leaves all three fields at their defaults: 0 and null.
	 */
	public TaskContentBean() {
	}

	/**
	 * Sets only task_id and content; id keeps its default 0.
	 */
	public TaskContentBean(String task_id, String content) {
		this.task_id = task_id;
		this.content = content;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTask_id() {
		return task_id;
	}

	public void setTask_id(String task_id) {
		this.task_id = task_id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
