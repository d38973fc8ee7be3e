/*
 * Holds one image entry: an id, an execute_id, a file name, a URL, local paths, a position, an
 * upload flag and an in-memory Bitmap.
 */
package com.evdenex.task.report.bean;

import android.graphics.Bitmap;

public class ReportDataBean {
	/**
	 * The int id defaults to 0, which a reader cannot tell apart from an id of 0 that was set.
	 */
	private int id;
	private String execute_id;
	private String filename;
	private String img_url;
	private String path;
	private String position;
	private String wzpath;
	/**
	 * Primitive, so it reads false until setUpload_flag(true) is called.
	 */
	private boolean upload_flag;
	/**
	 * transient keeps the Bitmap out of any serializer that honours the modifier, so a copy
	 * produced that way has photo null.
	 */
	private transient Bitmap photo;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getExecute_id() {
		return execute_id;
	}

	public void setExecute_id(String execute_id) {
		this.execute_id = execute_id;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public String getImg_url() {
		return img_url;
	}

	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getWzpath() {
		return wzpath;
	}

	public void setWzpath(String wzpath) {
		this.wzpath = wzpath;
	}

	public boolean isUpload_flag() {
		return upload_flag;
	}

	public void setUpload_flag(boolean upload_flag) {
		this.upload_flag = upload_flag;
	}

	public Bitmap getPhoto() {
		return photo;
	}

	public void setPhoto(Bitmap photo) {
		this.photo = photo;
	}
}
