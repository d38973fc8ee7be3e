/*
 * Wraps a list of MyJianBoBean entries, kept by reference and null until set.
 */
package com.evdenex.bean.myjianbo;

import java.util.List;

public class MyJianBoDataBean {
	private List<MyJianBoBean> list;

	public List<MyJianBoBean> getList() {
		return list;
	}

	public void setList(List<MyJianBoBean> list) {
		this.list = list;
	}
}
