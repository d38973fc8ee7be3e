/*
 * Wrapper holding a single AppDataBean under data.
 */
package com.evdenex.bean;

public class AppBean {
	private AppDataBean data;

	public AppDataBean getData() {
		return data;
	}

	public void setData(AppDataBean data) {
		this.data = data;
	}
}
