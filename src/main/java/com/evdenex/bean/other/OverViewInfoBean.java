/*
 * Holds seven account summary values as strings: balance, income, coupon, and pending and uploaded
 * counts for monitor and inspecte work. Each has a plain getter and setter.
 */
package com.evdenex.bean.other;

public class OverViewInfoBean {
	private String balance;
	private String income;
	private String coupon;
	/**
	 * The _pend and _upload values come in pairs for two task kinds. Each is stored as given, so a
	 * total must parse first: "3" plus "2" as strings gives "32", not 5.
	 */
	private String monitor_pend;
	private String monitor_upload;
	private String inspecte_pend;
	private String inspecte_upload;

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public String getIncome() {
		return income;
	}

	public void setIncome(String income) {
		this.income = income;
	}

	public String getCoupon() {
		return coupon;
	}

	public void setCoupon(String coupon) {
		this.coupon = coupon;
	}

	public String getMonitor_pend() {
		return monitor_pend;
	}

	public void setMonitor_pend(String monitor_pend) {
		this.monitor_pend = monitor_pend;
	}

	public String getMonitor_upload() {
		return monitor_upload;
	}

	public void setMonitor_upload(String monitor_upload) {
		this.monitor_upload = monitor_upload;
	}

	public String getInspecte_pend() {
		return inspecte_pend;
	}

	public void setInspecte_pend(String inspecte_pend) {
		this.inspecte_pend = inspecte_pend;
	}

	public String getInspecte_upload() {
		return inspecte_upload;
	}

	public void setInspecte_upload(String inspecte_upload) {
		this.inspecte_upload = inspecte_upload;
	}
}
