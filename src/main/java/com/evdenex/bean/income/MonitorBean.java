package com.evdenex.bean.income;

/**
 * Has the same three string fields and accessors as MediaBean. Values are stored exactly as the
 * setters receive them.
 */
public class MonitorBean {
	private String income;
	private String last_period_income;
	private String last_period_complete;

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

}
