/*
 * Plain data holder for one task entry: ten String properties and one long, each read and written
 * through a getter and setter with no checks or side effects.
 */
package com.evdenex.bean;

public class MyTaskBean {
	private String monitor_id;
	private String my_monitor_id;
	private String name;
	private String salary;
	private String type;
	
	/**
	 * Status values are free text; nothing here restricts which strings are accepted.
	 */
	private String show_status;
	
	private String operate_status;
	

	private String location;
	/**
	 * The only primitive field, so it reads back as 0 rather than null when never set; callers
	 * cannot tell an unset value from a real zero.
	 */
	private long time_left;
	/**
	 * Text flag, not boolean; an unset value reads back as null.
	 */
	private String is_located;
	public String getMonitor_id() {
		return monitor_id;
	}

	public void setMonitor_id(String monitor_id) {
		this.monitor_id = monitor_id;
	}

	public String getMy_monitor_id() {
		return my_monitor_id;
	}

	public void setMy_monitor_id(String my_monitor_id) {
		this.my_monitor_id = my_monitor_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSalary() {
		return salary;
	}

	public void setSalary(String salary) {
		this.salary = salary;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getShow_status() {
		return show_status;
	}

	public void setShow_status(String show_status) {
		this.show_status = show_status;
	}

	public String getOperate_status() {
		return operate_status;
	}

	public void setOperate_status(String operate_status) {
		this.operate_status = operate_status;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public long getTime_left() {
		return time_left;
	}

	public void setTime_left(long time_left) {
		this.time_left = time_left;
	}

	public String getIs_located() {
		return is_located;
	}

	public void setIs_located(String is_located) {
		this.is_located = is_located;
	}

}
