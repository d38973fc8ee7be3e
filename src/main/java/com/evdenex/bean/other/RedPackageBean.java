/*
 * Holds one coupon as five Strings, with amounts, a used flag and a validity period all kept as
 * text.
 */
package com.evdenex.bean.other;

public class RedPackageBean {
	private String coupon_id;
	private String denomination;
	/**
	 * A String rather than a boolean, so its meaning depends on the exact text stored.
	 */
	private String is_used;
	/**
	 * Text, so checking an amount against it needs parsing first.
	 */
	private String min_amount;
	private String validity_period;

	public String getCoupon_id() {
		return coupon_id;
	}

	public void setCoupon_id(String coupon_id) {
		this.coupon_id = coupon_id;
	}

	public String getDenomination() {
		return denomination;
	}

	public void setDenomination(String denomination) {
		this.denomination = denomination;
	}

	public String getIs_used() {
		return is_used;
	}

	public void setIs_used(String is_used) {
		this.is_used = is_used;
	}

	public String getMin_amount() {
		return min_amount;
	}

	public void setMin_amount(String min_amount) {
		this.min_amount = min_amount;
	}

	public String getValidity_period() {
		return validity_period;
	}

	public void setValidity_period(String validity_period) {
		this.validity_period = validity_period;
	}
}
