/*
 * Pairs a share URL with a result code, both plain strings; the result's meaning is noted beside
 * it and is not checked here.
 */
package com.evdenex.bean.other;

public class ShareDataBean {
	private String share_url;
	private String result;// 1是ok

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getShare_url() {
		return share_url;
	}

	public void setShare_url(String share_url) {
		this.share_url = share_url;
	}

}
