/*
 * Pairs a result string with an execute_id, both Strings that stay null until their setters run.
 */
package com.evdenex.task.report.bean;

public class ReportSubmitResultBean {
	private String execute_id;
	private String result;

	public String getExecute_id() {
		return execute_id;
	}

	public void setExecute_id(String execute_id) {
		this.execute_id = execute_id;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}
}
