/*
 * Holds three string figures: current income, last-period income and a last-period completion
 * value. Each has a plain getter and setter, and values are not parsed.
 */
package com.evdenex.bean.income;

public class MediaBean {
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
