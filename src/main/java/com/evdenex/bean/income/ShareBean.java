/*
 * Holds the same three income strings as MediaBean and MonitorBean. It adds yesterday_complete and
 * a type string, each with a plain getter and setter and none parsed.
 */
package com.evdenex.bean.income;

public class ShareBean {
	private String income;
	private String last_period_income;
	private String last_period_complete;
	private String yesterday_complete;
	/**
	 * The type is an unparsed string; no set of allowed values is enforced here.
	 */
	private String type;

	public String getIncome() {
		return income;
	}

	public void setIncome(String income) {
		this.income = income;
	}

	public String getLast_period_income() {
		return last_period_income;
	}

	public void setLast_period_income(String last_period_income) {
		this.last_period_income = last_period_income;
	}

	public String getLast_period_complete() {
		return last_period_complete;
	}

	public void setLast_period_complete(String last_period_complete) {
		this.last_period_complete = last_period_complete;
	}

	public String getYesterday_complete() {
		return yesterday_complete;
	}

	public void setYesterday_complete(String yesterday_complete) {
		this.yesterday_complete = yesterday_complete;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

}
