/*
 * Pairs an int id and an advert id String with a boolean validity flag.
 */
package com.evdenex.bean.database;

public class AdvertIsValidDataBean {
	private int id;
	private String advert_id;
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

	public String getAdvert_id() {
		return advert_id;
	}

	public void setAdvert_id(String advert_id) {
		this.advert_id = advert_id;
	}

	public boolean getIs_valid() {
		return is_valid;
	}

	public void setIs_valid(boolean is_valid) {
		this.is_valid = is_valid;
	}
}
