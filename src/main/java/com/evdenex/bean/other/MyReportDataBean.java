/*
 * Wraps a list of MyReportBean entries, kept by reference and null until set.
 */
package com.evdenex.bean.other;

import java.util.List;

public class MyReportDataBean {
	private List<MyReportBean> list;

	public List<MyReportBean> getList() {
		return list;
	}

	public void setList(List<MyReportBean> list) {
		this.list = list;
	}
}
