/*
 * Wraps a single TaskDetailBean under one property, null until setDetail is called.
 */
package com.evdenex.bean;

public class TaskDetailDataBean {

	
	private TaskDetailBean detail;
	
	
	public TaskDetailBean getDetail() {
		return detail;
	}
	public void setDetail(TaskDetailBean detail) {
		this.detail = detail;
	}
	
}
