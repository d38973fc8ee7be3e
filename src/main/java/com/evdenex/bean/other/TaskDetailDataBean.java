/*
 * Wraps a single TaskDetailBean under detail, which stays null until it is set.
 */
package com.evdenex.bean.other;

public class TaskDetailDataBean {
	private TaskDetailBean detail;

	public TaskDetailBean getDetail() {
		return detail;
	}

	public void setDetail(TaskDetailBean detail) {
		this.detail = detail;
	}
}
