/*
 * Wraps a single result String, null until set.
 */
package com.evdenex.task.report.bean;

public class ReportUploadResultBean {
	private String result;

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}
}
