/*
 * Wraps a list of RedPackageBean entries, kept by reference and null until set.
 */
package com.evdenex.bean.other;

import java.util.List;

public class MyRedPackageBean {
	private List<RedPackageBean> list;

	public List<RedPackageBean> getList() {
		return list;
	}

	public void setList(List<RedPackageBean> list) {
		this.list = list;
	}
}
