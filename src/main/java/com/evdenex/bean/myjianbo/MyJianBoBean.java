/*
 * Holds one list entry of six Strings, among them an execute id, status and salary; setters store
 * values as given.
 */
package com.evdenex.bean.myjianbo;

public class MyJianBoBean {
	private String execute_id;
	private String point_name;
	private String s_type;
	private String salary;
	/**
	 * Status is text rather than an int, so matching against it is a string comparison; for
	 * example "1" and "01" differ.
	 */
	private String status;
	private String task_name;

	public String getExecute_id() {
		return execute_id;
	}

	public void setExecute_id(String execute_id) {
		this.execute_id = execute_id;
	}

	public String getPoint_name() {
		return point_name;
	}

	public void setPoint_name(String point_name) {
		this.point_name = point_name;
	}

	public String getS_type() {
		return s_type;
	}

	public void setS_type(String s_type) {
		this.s_type = s_type;
	}

	public String getSalary() {
		return salary;
	}

	public void setSalary(String salary) {
		this.salary = salary;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getTask_name() {
		return task_name;
	}

	public void setTask_name(String task_name) {
		this.task_name = task_name;
	}
}
