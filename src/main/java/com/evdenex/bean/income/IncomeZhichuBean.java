/*
 * Describes one withdrawal record, with its amount, number, type, status and fee stored as strings
 * and its two times stored as longs. Each field has a plain getter and setter, and no parsing or
 * checking takes place.
 */
package com.evdenex.bean.income;

public class IncomeZhichuBean {
	// 总收益
	private String balance_total;
	// 提现编号
	private String balance_num;
	// 提现类型
	private String type;
	// 状态
	private String status;
	// 手续费
	private String handling_charge;
	// 提现时间
	private long balance_time;
	/**
	 * Like balance_time, this is a raw long with no unit or zone conversion. Both default to 0, so
	 * a 0 reading can mean the value was never assigned.
	 */
	private long audit_time;

	public long getBalance_time() {
		return balance_time;
	}

	public void setBalance_time(long balance_time) {
		this.balance_time = balance_time;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getBalance_num() {
		return balance_num;
	}

	public void setBalance_num(String balance_num) {
		this.balance_num = balance_num;
	}

	public String getBalance_total() {
		return balance_total;
	}

	public void setBalance_total(String balance_total) {
		this.balance_total = balance_total;
	}

	public String getHandling_charge() {
		return handling_charge;
	}

	public void setHandling_charge(String handling_charge) {
		this.handling_charge = handling_charge;
	}

	public long getAudit_time() {
		return audit_time;
	}

	public void setAudit_time(long audit_time) {
		this.audit_time = audit_time;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

}
