/*
 * Holds one income line: the income amount and task name as Strings and a long time.
 */
package com.evdenex.bean.income;

public class IncomeListBean {
	private String income;
	private String task_name;
	/**
	 * Defaults to 0 until set.
	 */
	private long time;

	public String getIncome() {
		return income;
	}

	public void setIncome(String income) {
		this.income = income;
	}

	public String getTask_name() {
		return task_name;
	}

	public void setTask_name(String task_name) {
		this.task_name = task_name;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}
}
