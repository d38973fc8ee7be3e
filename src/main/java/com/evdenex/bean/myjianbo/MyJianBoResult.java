/*
 * Pairs a String result with a HistoryList payload from the report package; both stay null until
 * set.
 */
package com.evdenex.bean.myjianbo;

import com.evdenex.task.report.bean.HistoryList;

public class MyJianBoResult {
	private String result;
	private HistoryList data;

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public HistoryList getData() {
		return data;
	}

	public void setData(HistoryList data) {
		this.data = data;
	}
}
