/*
 * Wraps a list of MyCaijiBean entries, not MyZggBean, null until set.
 */
package com.evdenex.bean.other;

import java.util.List;

public class MyZggDataBean {
	private List<MyCaijiBean> list;

	public List<MyCaijiBean> getList() {
		return list;
	}

	public void setList(List<MyCaijiBean> list) {
		this.list = list;
	}
}
