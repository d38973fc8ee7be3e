/*
 * Plain holder for a push payload whose six values are all Strings; every setter stores its
 * argument as given, so null and empty values pass through untouched.
 */
package com.evdenex.bean;

public class HuaweiPushBean {
	private String aim;
	private String content;
	/**
	 * Kept as text like task_id, so any numeric use needs parsing first.
	 */
	private String execute_id;
	private String task_id;
	private String type;
	private String url;

	public String getAim() {
		return aim;
	}

	public void setAim(String aim) {
		this.aim = aim;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getExecute_id() {
		return execute_id;
	}

	public void setExecute_id(String execute_id) {
		this.execute_id = execute_id;
	}

	public String getTask_id() {
		return task_id;
	}

	public void setTask_id(String task_id) {
		this.task_id = task_id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
