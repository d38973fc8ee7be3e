/*
 * Wraps a result code string and one Data object, which in turn holds the contents and the
 * restrain details.
 */
package com.evdenex.bean.taskshow;

public class TestShowResultBean {
	private String resultCode;
	private Data data;

	public String getResultCode() {
		return resultCode;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}
}
