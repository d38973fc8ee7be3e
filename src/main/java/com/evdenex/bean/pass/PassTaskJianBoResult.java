/*
 * Pairs a status string with one HistoryList detail; both stay null until their setters run, so
 * readers check detail for null first.
 */
package com.evdenex.bean.pass;

import com.evdenex.task.report.bean.HistoryList;

public class PassTaskJianBoResult {
	private String result;
	private HistoryList detail;

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public HistoryList getDetail() {
		return detail;
	}

	public void setDetail(HistoryList detail) {
		this.detail = detail;
	}
}
