/*
 * Holds four account totals as Strings; the bean keeps no relation between them, so balance is
 * never recomputed from the others.
 */
package com.evdenex.bean.income;

public class OverviewBean {
	/**
	 * Text, not a number, so arithmetic on these totals needs parsing first.
	 */
	private String balance;
	private String income;
	private String withdrawed;
	private String withdrawing;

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

	public String getWithdrawed() {
		return withdrawed;
	}

	public void setWithdrawed(String withdrawed) {
		this.withdrawed = withdrawed;
	}

	public String getWithdrawing() {
		return withdrawing;
	}

	public void setWithdrawing(String withdrawing) {
		this.withdrawing = withdrawing;
	}
}
