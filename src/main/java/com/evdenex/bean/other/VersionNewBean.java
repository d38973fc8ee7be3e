/*
 * Carries the fields of one version record: a download address, a version string, a description, a
 * force flag and a size, all held as text.
 */
package com.evdenex.bean.other;

public class VersionNewBean {
	private String app_url;
	private String app_version;
	private String description;
	/**
	 * Kept as a String, not a boolean, so callers compare its text themselves, and it may be null.
	 */
	private String is_force;
	private String size;

	public String getApp_url() {
		return app_url;
	}

	public void setApp_url(String app_url) {
		this.app_url = app_url;
	}

	public String getApp_version() {
		return app_version;
	}

	public void setApp_version(String app_version) {
		this.app_version = app_version;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getIs_force() {
		return is_force;
	}

	public void setIs_force(String is_force) {
		this.is_force = is_force;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}
}
