/*
 * Data holder for one task listing: eight String properties with plain getters and setters, no
 * validation.
 */
package com.evdenex.bean;

public class TaskBean {
	private String monitor_id;
	private String name;
	/**
	 * Counts, salary and distance are all kept as text, so callers must parse them before
	 * comparing or summing and should expect null when the value was never set.
	 */
	private String click_nums;
	private String salary;
	private String type_name;
	private String distance;
	/**
	 * Flag held as a String rather than boolean; nothing here limits its values.
	 */
	private String is_located;
	private String task_type;
	public String getMonitor_id() {
		return monitor_id;
	}
	public void setMonitor_id(String monitor_id) {
		this.monitor_id = monitor_id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getClick_nums() {
		return click_nums;
	}
	public void setClick_nums(String click_nums) {
		this.click_nums = click_nums;
	}
	public String getSalary() {
		return salary;
	}
	public void setSalary(String salary) {
		this.salary = salary;
	}
	public String getType_name() {
		return type_name;
	}
	public void setType_name(String type_name) {
		this.type_name = type_name;
	}
	public String getDistance() {
		return distance;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}
	public String getIs_located() {
		return is_located;
	}
	public void setIs_located(String is_located) {
		this.is_located = is_located;
	}
	public String getTask_type() {
		return task_type;
	}
	public void setTask_type(String task_type) {
		this.task_type = task_type;
	}
	
	
}
