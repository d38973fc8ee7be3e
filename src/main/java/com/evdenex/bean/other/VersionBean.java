/*
 * Wraps a status string and one VersionNewBean in info; getInfo returns null until setInfo is
 * called.
 */
package com.evdenex.bean.other;

public class VersionBean {
	private VersionNewBean info;
	private String result;

	public VersionNewBean getInfo() {
		return info;
	}

	public void setInfo(VersionNewBean info) {
		this.info = info;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}
}
