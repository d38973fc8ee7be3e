/*
 * Pairs a result string with a list of ReportBean rows. Both stay null until set, so check the
 * list before iterating.
 */
package com.evdenex.task.report.bean;

import java.util.List;

public class ReportResultBean {
	private List<ReportBean> list;
	private String result;

	public List<ReportBean> getList() {
		return list;
	}

	public void setList(List<ReportBean> list) {
		this.list = list;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}
}
