/*
 * Describes one listed task: id, name, click count, unit price, type name, distance, a
 * location-range code and a task type. All are strings with plain getters and setters. The class
 * implements Serializable but declares no serialVersionUID, so the default one is computed from
 * the class shape and changes if fields are added or removed.
 */
package com.evdenex.bean.other;

public class TaskBean implements java.io.Serializable {
	private String task_id;
	// 任务名称
	private String name;
	// 点击数
	private String click_nums;
	// 单价
	private String salary;
	// 任务类型
	private String type_name;
	// 距离
	private String distance;
	// 0是0-500米 1是500-1000米 2是1000-2000米 3是2000-5000米 4是5000-10000米 5是10000-20000米 6是20000米-1000千米
	private String is_located;
	// 类型
	private String task_type;

	public String getTask_id() {
		return task_id;
	}

	public void setTask_id(String task_id) {
		this.task_id = task_id;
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

	/**
	 * Returns the raw range code. Mapping it to a band is left to callers; for example, "2" stands
	 * for the 1000-2000 metre band in the field comment.
	 */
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
