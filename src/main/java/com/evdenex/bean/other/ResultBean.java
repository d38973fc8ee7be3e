/*
 * Pairs a String result code with a payload whose type T is chosen at each use.
 */
package com.evdenex.bean.other;

public class ResultBean<T> {
	private String resultCode;
	private T data;

	public String getResultCode() {
		return resultCode;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}
}
