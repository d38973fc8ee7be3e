/*
 * Wraps one String result, null until setResult stores a value.
 */
package com.evdenex.bean;

public class Result {
	private String result;

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}
}
