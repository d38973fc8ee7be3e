/*
 * Holds one report entry: five Strings and an int status.
 */
package com.evdenex.bean.other;

public class MyReportBean {
	private String execute_id;
	private String name;
	/**
	 * A String here, while TaskSaveBean keeps position as an int, so values need conversion
	 * between them.
	 */
	private String position;
	private String salary;
	/**
	 * An int defaulting to 0, unlike the String status in MyJianBoBean, so an unset status reads
	 * as 0.
	 */
	private int status;
	private String task_type_name;

	public String getExecute_id() {
		return execute_id;
	}

	public void setExecute_id(String execute_id) {
		this.execute_id = execute_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getSalary() {
		return salary;
	}

	public void setSalary(String salary) {
		this.salary = salary;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getTask_type_name() {
		return task_type_name;
	}

	public void setTask_type_name(String task_type_name) {
		this.task_type_name = task_type_name;
	}
}
