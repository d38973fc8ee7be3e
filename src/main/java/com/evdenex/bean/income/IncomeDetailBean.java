/*
 * Wraps a list of IncomeZhichuBean entries, kept by reference and null until set.
 */
package com.evdenex.bean.income;

import java.util.List;

public class IncomeDetailBean {
	private List<IncomeZhichuBean> list;

	public List<IncomeZhichuBean> getList() {
		return list;
	}

	public void setList(List<IncomeZhichuBean> list) {
		this.list = list;
	}
}
