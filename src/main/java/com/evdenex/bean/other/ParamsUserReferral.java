/*
 * Holds five String values, among them a result and count totals; unlike ParamsMyJianBoTesk it
 * carries no request annotations.
 */
package com.evdenex.bean.other;

public class ParamsUserReferral {
	/**
	 * count and total are text, so adding or comparing them needs parsing first.
	 */
	private String count;
	private String referraled;
	private String referral;
	private String result;
	private String total;

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getReferraled() {
		return referraled;
	}

	public void setReferraled(String referraled) {
		this.referraled = referraled;
	}

	public String getReferral() {
		return referral;
	}

	public void setReferral(String referral) {
		this.referral = referral;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}
}
