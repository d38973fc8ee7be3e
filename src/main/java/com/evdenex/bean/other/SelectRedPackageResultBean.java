/*
 * Wraps one String result, same shape as Result, null until set.
 */
package com.evdenex.bean.other;

public class SelectRedPackageResultBean {
	private String result;

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}
}
