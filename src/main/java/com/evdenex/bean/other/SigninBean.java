/*
 * Holds a coupon and a day as Strings plus an int type that defaults to 0 until set.
 */
package com.evdenex.bean.other;

public class SigninBean {
	private String coupon;
	private String day;
	private int type;

	public String getCoupon() {
		return coupon;
	}

	public void setCoupon(String coupon) {
		this.coupon = coupon;
	}

	public String getDay() {
		return day;
	}

	public void setDay(String day) {
		this.day = day;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
