/*
 * Holds one banner as four Strings, a banner id, title, page URL and image URL, with no
 * validation.
 */
package com.evdenex.bean.other;

public class BannerBean {
	/**
	 * Text, matching the String banner_id in BannerIsValidDataBean.
	 */
	private String banner_id;
	private String title;
	private String url;
	private String img_url;

	public String getBanner_id() {
		return banner_id;
	}

	public void setBanner_id(String banner_id) {
		this.banner_id = banner_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getImg_url() {
		return img_url;
	}

	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}
}
