/*
 * Groups a list of SigninBean entries with three Strings: continued, result and total.
 */
package com.evdenex.bean.other;

import java.util.List;

public class SigninDataBean {
	private String continued;
	/**
	 * The list is kept by reference and is null, not empty, until set.
	 */
	private List<SigninBean> list;
	private String result;
	private String total;

	public String getContinued() {
		return continued;
	}

	public void setContinued(String continued) {
		this.continued = continued;
	}

	public List<SigninBean> getList() {
		return list;
	}

	public void setList(List<SigninBean> list) {
		this.list = list;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}
}
