/*
 * Wraps one OverViewInfoBean under info, null until set.
 */
package com.evdenex.bean.other;

public class OverViewDataBean {
	private OverViewInfoBean info;

	public OverViewInfoBean getInfo() {
		return info;
	}

	public void setInfo(OverViewInfoBean info) {
		this.info = info;
	}
}
