/*
 * Plain holder for one record: three String fields and two long fields, each with a getter and
 * setter.
 */
package com.evdenex.bean.income;

public class IncomeApplyBean {
	private String balance_num;
	/**
	 * A second amount field kept as independent text; nothing keeps it consistent with
	 * balance_num.
	 */
	private String balance_num_db;
	/**
	 * Long fields default to 0 when unset, so a zero cannot be told apart from a missing value.
	 */
	private long balance_time;
	private long audi_time;
	private String status;
	public String getBalance_num() {
		return balance_num;
	}
	public void setBalance_num(String balance_num) {
		this.balance_num = balance_num;
	}
	public long getBalance_time() {
		return balance_time;
	}
	public void setBalance_time(long balance_time) {
		this.balance_time = balance_time;
	}
	public long getAudi_time() {
		return audi_time;
	}
	public void setAudi_time(long audi_time) {
		this.audi_time = audi_time;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getBalance_num_db() {
		return balance_num_db;
	}
	public void setBalance_num_db(String balance_num_db) {
		this.balance_num_db = balance_num_db;
	}
}
