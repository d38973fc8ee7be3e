/*
 * Pairs an int id and a banner id String with a boolean validity flag.
 */
package com.evdenex.bean.database;

public class BannerIsValidDataBean {
	private int id;
	private String banner_id;
	/**
	 * Defaults to false, so a bean never given a flag reads as not valid.
	 */
	private boolean is_valid;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getBanner_id() {
		return banner_id;
	}

	public void setBanner_id(String banner_id) {
		this.banner_id = banner_id;
	}

	public boolean getIs_valid() {
		return is_valid;
	}

	public void setIs_valid(boolean is_valid) {
		this.is_valid = is_valid;
	}
}
