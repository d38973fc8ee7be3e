/*
 * Holds one task entry of a history list as plain fields with getters and setters and no logic.
 * Every value except withPwd is a String and starts null.
 */
package com.evdenex.task.report.bean;

public class HistoryList {
	private String task_id;
	private String task_name;
	private String f_type;
	private String s_type;
	/**
	 * Coordinates are Strings, so using them as numbers needs a parse, and a null or non-numeric
	 * value makes Double.parseDouble throw.
	 */
	private String lat;
	private String lng;
	private String point_location;
	private String point_name;
	/**
	 * salary and exe_nums are Strings too. Compare them numerically only after parsing, since
	 * string order puts "10" before "9".
	 */
	private String salary;
	/**
	 * A single String; the class does nothing to split or check it.
	 */
	private String imgs;
	private String end_time;
	private String exe_nums;
	private String descript;
	/**
	 * A primitive boolean, so it reads false when never set.
	 */
	private boolean withPwd;

	public String getTask_id() {
		return task_id;
	}

	public void setTask_id(String task_id) {
		this.task_id = task_id;
	}

	public String getTask_name() {
		return task_name;
	}

	public void setTask_name(String task_name) {
		this.task_name = task_name;
	}

	public String getF_type() {
		return f_type;
	}

	public void setF_type(String f_type) {
		this.f_type = f_type;
	}

	public String getS_type() {
		return s_type;
	}

	public void setS_type(String s_type) {
		this.s_type = s_type;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	public String getPoint_location() {
		return point_location;
	}

	public void setPoint_location(String point_location) {
		this.point_location = point_location;
	}

	public String getPoint_name() {
		return point_name;
	}

	public void setPoint_name(String point_name) {
		this.point_name = point_name;
	}

	public String getSalary() {
		return salary;
	}

	public void setSalary(String salary) {
		this.salary = salary;
	}

	public String getImgs() {
		return imgs;
	}

	public void setImgs(String imgs) {
		this.imgs = imgs;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public String getExe_nums() {
		return exe_nums;
	}

	public void setExe_nums(String exe_nums) {
		this.exe_nums = exe_nums;
	}

	public String getDescript() {
		return descript;
	}

	public void setDescript(String descript) {
		this.descript = descript;
	}

	public boolean isWithPwd() {
		return withPwd;
	}

	public void setWithPwd(boolean withPwd) {
		this.withPwd = withPwd;
	}
}
