/*
 * Same fields and types as TaskCidBean: an int id with a task id and a cid, all plain and
 * unvalidated.
 */
package com.evdenex.bean.database;

public class TaskCidDataBean {
	private int id;
	private String task_id;
	private String cid;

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

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}
}
