/*
 * Pairs a result string with one ReportBean detail; both stay null until set.
 */
package com.evdenex.task.report.bean;

public class ReportHuiGuResultBean {
	private ReportBean detail;
	private String result;

	public ReportBean getDetail() {
		return detail;
	}

	public void setDetail(ReportBean detail) {
		this.detail = detail;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}
}
