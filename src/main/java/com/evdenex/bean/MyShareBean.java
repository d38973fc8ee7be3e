/*
 * Holds nine text properties for one share item, each exposed through a plain getter and setter
 * pair with no validation, conversion or defaulting.
 */
package com.evdenex.bean;

public class MyShareBean {
	private String share_id;
	private String icon;
	private String url;
	private String name;
	/**
	 * Stored as a String like every other field here, so amount-like values such as this one must
	 * be parsed by the caller before any arithmetic, and may be null or non-numeric.
	 */
	private String every_click_salary;
	private String rest_clickable_nums;
	private String user_share_click_nums;
	/**
	 * Kept as text rather than boolean, so callers compare string values; an unset field reads
	 * back as null.
	 */
	private String is_free;
	private String now_salary;
	public String getShare_id() {
		return share_id;
	}
	public void setShare_id(String share_id) {
		this.share_id = share_id;
	}
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getEvery_click_salary() {
		return every_click_salary;
	}
	public void setEvery_click_salary(String every_click_salary) {
		this.every_click_salary = every_click_salary;
	}
	public String getRest_clickable_nums() {
		return rest_clickable_nums;
	}
	public void setRest_clickable_nums(String rest_clickable_nums) {
		this.rest_clickable_nums = rest_clickable_nums;
	}
	public String getUser_share_click_nums() {
		return user_share_click_nums;
	}
	public void setUser_share_click_nums(String user_share_click_nums) {
		this.user_share_click_nums = user_share_click_nums;
	}
	public String getIs_free() {
		return is_free;
	}
	public void setIs_free(String is_free) {
		this.is_free = is_free;
	}
	public String getNow_salary() {
		return now_salary;
	}
	public void setNow_salary(String now_salary) {
		this.now_salary = now_salary;
	}
	
	
}
