/*
 * Holds one report row of eight String fields with plain accessors. It implements Serializable, so
 * an instance can travel as a Serializable value, for example in an Intent extra.
 */
package com.evdenex.task.report.bean;

import java.io.Serializable;

public class ReportBean implements Serializable {
	private String answer;
	private String name;
	private String plan_id;
	private String plan_space_id;
	private String position;
	private String salary;
	private String task_type_name;
	/**
	 * Every field, water_marker included, is null until its setter runs, so code that reads them
	 * for display needs a null check.
	 */
	private String water_marker;

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPlan_id() {
		return plan_id;
	}

	public void setPlan_id(String plan_id) {
		this.plan_id = plan_id;
	}

	public String getPlan_space_id() {
		return plan_space_id;
	}

	public void setPlan_space_id(String plan_space_id) {
		this.plan_space_id = plan_space_id;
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

	public String getTask_type_name() {
		return task_type_name;
	}

	public void setTask_type_name(String task_type_name) {
		this.task_type_name = task_type_name;
	}

	public String getWater_marker() {
		return water_marker;
	}

	public void setWater_marker(String water_marker) {
		this.water_marker = water_marker;
	}
}
