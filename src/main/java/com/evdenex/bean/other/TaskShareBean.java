/*
 * Describes one share task offered to the user: id, name, icon, url, per-click salary, total and
 * remaining click counts, display status, a free flag and the user's own click count, all as
 * strings. It shares most fields with MyShareBean, adds total_clickable_nums and show_status, and
 * lacks now_salary. Unlike MyShareBean, it implements Serializable.
 */
package com.evdenex.bean.other;

public class TaskShareBean implements java.io.Serializable {
	private String share_id;
	private String name;
	private String icon;
	private String url;
	private String every_click_salary;
	/**
	 * The total and remaining counts are independent strings, and nothing keeps the remaining
	 * count at or below the total. A used count must be computed by parsing both: a total of "100"
	 * and a remaining count of "40" give 60.
	 */
	private String total_clickable_nums;
	private String rest_clickable_nums;
	/**
	 * No value set is documented for this status, unlike MyTaskBean's show_status.
	 */
	private String show_status;
	private String is_free;
	private String user_share_click_nums;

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

	public String getTotal_clickable_nums() {
		return total_clickable_nums;
	}

	public void setTotal_clickable_nums(String total_clickable_nums) {
		this.total_clickable_nums = total_clickable_nums;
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

	public String getShow_status() {
		return show_status;
	}

	public void setShow_status(String show_status) {
		this.show_status = show_status;
	}

	public String getIs_free() {
		return is_free;
	}

	public void setIs_free(String is_free) {
		this.is_free = is_free;
	}

}
