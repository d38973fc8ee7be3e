/*
 * Wraps a single TaskDetailForNowBean under detail; it is null until set.
 */
package com.evdenex.bean;

public class TaskDetailDataForNowBean {
	private TaskDetailForNowBean detail;

	public TaskDetailForNowBean getDetail() {
		return detail;
	}

	public void setDetail(TaskDetailForNowBean detail) {
		this.detail = detail;
	}
}
