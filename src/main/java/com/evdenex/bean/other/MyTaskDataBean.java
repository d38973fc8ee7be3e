/*
 * Wraps a list of MyTaskBean entries, null until set.
 */
package com.evdenex.bean.other;

import java.util.List;

public class MyTaskDataBean {
	private List<MyTaskBean> list;

	public List<MyTaskBean> getList() {
		return list;
	}

	public void setList(List<MyTaskBean> list) {
		this.list = list;
	}
}
