/*
 * Pairs a result string with a share URL string, both plain get/set properties defaulting to null.
 */
package com.evdenex.bean;

public class ShareDataBean {
	private String result;
	private String share_url;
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
