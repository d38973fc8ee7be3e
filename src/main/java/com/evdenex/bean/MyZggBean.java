/*
 * Plain holder for one list entry whose five values are all Strings, each set and read as given
 * with no validation or derived state.
 */
package com.evdenex.bean;

public class MyZggBean {
	private String my_media_id;
	private String name;
	/**
	 * Salary is text, not a number, so sums or comparisons need parsing first.
	 */
	private String salary;
	private String type_name;
	private String user_status;

	public String getMy_media_id() {
		return my_media_id;
	}

	public void setMy_media_id(String my_media_id) {
		this.my_media_id = my_media_id;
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

	public String getType_name() {
		return type_name;
	}

	public void setType_name(String type_name) {
		this.type_name = type_name;
	}

	public String getUser_status() {
		return user_status;
	}

	public void setUser_status(String user_status) {
		this.user_status = user_status;
	}
}
