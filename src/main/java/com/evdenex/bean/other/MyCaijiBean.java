/*
 * Holds one entry of a personal list: eleven Strings plus one int, covering settlement status and
 * reason, salary, coupon values and a video URL. Nothing is derived; every getter returns what its
 * setter last stored.
 */
package com.evdenex.bean.other;

public class MyCaijiBean {
	/**
	 * coupon_num is a String while use_coupon is an int, so the two need conversion before being
	 * compared or combined.
	 */
	private String coupon_num;
	private String execute_id;
	/**
	 * A String, not a boolean, so its meaning depends on the exact text stored.
	 */
	private String is_settled;
	private String name;
	private String salary;
	private String settle_reason;
	private String settlement;
	private String task_id;
	private String type_name;
	/**
	 * Defaults to 0 until set.
	 */
	private int use_coupon;
	private String user_status;
	/**
	 * Stored unchecked; an empty or null URL passes straight through.
	 */
	private String video_url;

	public String getCoupon_num() {
		return coupon_num;
	}

	public void setCoupon_num(String coupon_num) {
		this.coupon_num = coupon_num;
	}

	public String getExecute_id() {
		return execute_id;
	}

	public void setExecute_id(String execute_id) {
		this.execute_id = execute_id;
	}

	public String getIs_settled() {
		return is_settled;
	}

	public void setIs_settled(String is_settled) {
		this.is_settled = is_settled;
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

	public String getSettle_reason() {
		return settle_reason;
	}

	public void setSettle_reason(String settle_reason) {
		this.settle_reason = settle_reason;
	}

	public String getSettlement() {
		return settlement;
	}

	public void setSettlement(String settlement) {
		this.settlement = settlement;
	}

	public String getTask_id() {
		return task_id;
	}

	public void setTask_id(String task_id) {
		this.task_id = task_id;
	}

	public String getType_name() {
		return type_name;
	}

	public void setType_name(String type_name) {
		this.type_name = type_name;
	}

	public int getUse_coupon() {
		return use_coupon;
	}

	public void setUse_coupon(int use_coupon) {
		this.use_coupon = use_coupon;
	}

	public String getUser_status() {
		return user_status;
	}

	public void setUser_status(String user_status) {
		this.user_status = user_status;
	}

	public String getVideo_url() {
		return video_url;
	}

	public void setVideo_url(String video_url) {
		this.video_url = video_url;
	}
}
