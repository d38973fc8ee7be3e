/*
 * Holds one task entry as nine Strings, among them distance, a location flag, counts, salary and
 * type; the bean converts nothing, so each numeric-looking value stays text.
 */
package com.evdenex.bean.other;

public class PackageTaskBean {
	/**
	 * Distance is text; sorting entries by it as text misorders them, for example "12" sorts
	 * before "9".
	 */
	private String distance;
	/**
	 * A String rather than a boolean, so its truth depends on the stored text.
	 */
	private String is_located;
	private String name;
	/**
	 * The rest and total counts are both Strings, so checking rest against total needs parsing.
	 */
	private String rest_executable_times;
	private String salary;
	private String task_id;
	private String total_executable_times;
	private String type_name;
	private String type;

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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRest_executable_times() {
		return rest_executable_times;
	}

	public void setRest_executable_times(String rest_executable_times) {
		this.rest_executable_times = rest_executable_times;
	}

	public String getSalary() {
		return salary;
	}

	public void setSalary(String salary) {
		this.salary = salary;
	}

	public String getTask_id() {
		return task_id;
	}

	public void setTask_id(String task_id) {
		this.task_id = task_id;
	}

	public String getTotal_executable_times() {
		return total_executable_times;
	}

	public void setTotal_executable_times(String total_executable_times) {
		this.total_executable_times = total_executable_times;
	}

	public String getType_name() {
		return type_name;
	}

	public void setType_name(String type_name) {
		this.type_name = type_name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
