/*
 * Holds one advert as four Strings, so even its id is text rather than a number; nothing is
 * validated.
 */
package com.evdenex.bean.other;

public class AdvertBean {
	private String id;
	/**
	 * URLs are stored unchecked, so empty or malformed text passes through.
	 */
	private String img_url;
	private String link_url;
	private String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getImg_url() {
		return img_url;
	}

	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}

	public String getLink_url() {
		return link_url;
	}

	public void setLink_url(String link_url) {
		this.link_url = link_url;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
