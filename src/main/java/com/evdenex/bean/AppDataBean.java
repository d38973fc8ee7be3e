/*
 * Carries a download URL and an integer update status through plain getters and setters.
 */
package com.evdenex.bean;

public class AppDataBean {
	private String download_url;
	/**
	 * Starts at 0 until a setter runs.
	 */
	private int update_status;

	public String getDownload_url() {
		return download_url;
	}

	public void setDownload_url(String download_url) {
		this.download_url = download_url;
	}

	public int getUpdate_status() {
		return update_status;
	}

	public void setUpdate_status(int update_status) {
		this.update_status = update_status;
	}
}
