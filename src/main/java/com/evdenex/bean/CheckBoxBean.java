/*
 * Holds one selectable image entry: a URL string, an optional Bitmap and two boolean flags, each
 * read and written through a plain getter and setter with no checks.
 */
package com.evdenex.bean;

import android.graphics.Bitmap;

public class CheckBoxBean {
	private String url;
	/**
	 * Both flags start false, so a new instance reads as unselected and unclicked until a setter
	 * changes them.
	 */
	private boolean chekboxType = false;
	private boolean ylClick = false;
	/**
	 * The setter stores the reference it receives; the previous Bitmap is neither copied nor
	 * recycled.
	 */
	private Bitmap bitmap;

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public boolean isYlClick() {
		return ylClick;
	}

	public void setYlClick(boolean ylClick) {
		this.ylClick = ylClick;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public boolean isChekboxType() {
		return chekboxType;
	}

	public void setChekboxType(boolean chekboxType) {
		this.chekboxType = chekboxType;
	}

}
