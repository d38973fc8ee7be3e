/*
 * Pairs a result string with a list of HistoryList entries; both start null until set.
 */
package com.evdenex.task.report.bean;

import java.util.List;

public class PassTaskListBean {
	private List<HistoryList> list;
	private String result;

	public List<HistoryList> getList() {
		return list;
	}

	public void setList(List<HistoryList> list) {
		this.list = list;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}
}
