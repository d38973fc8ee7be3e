/*
 * Holds identifiers, a path, size and status values and an upload flag for one item, plus a list
 * of nested items of the same type. It implements Serializable and has no logic beyond plain
 * getters and setters.
 */
package com.evdenex.oss;

import java.io.Serializable;
import java.util.List;

public class UploadOssBean implements Serializable {
	private String taskId;
	private String execute_id;
	private String postion;
	private String name;
	private String taskType;
	private String path;
	private String md5Url;
	/**
	 * totalSize and currentSize are Strings, so any comparison or arithmetic needs a parse first.
	 * A non-numeric value makes Long.parseLong throw.
	 */
	private String totalSize;
	private String currentSize;
	private String ms;
	private String state;
	/**
	 * This is the only field with an initializer: getZt returns "0" until setZt replaces it,
	 * whereas every other String field starts null.
	 */
	private String zt = "0";
	/**
	 * A boxed Long that starts null, so unboxing getCurrentSizes() into a long before a setter
	 * runs throws NullPointerException.
	 */
	private Long currentSizes;
	private boolean upload;
	/**
	 * setList stores the given list itself and getList returns that same reference, so changes
	 * made through either are shared.
	 */
	private List<UploadOssBean> list;

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public String getExecute_id() {
		return execute_id;
	}

	public void setExecute_id(String execute_id) {
		this.execute_id = execute_id;
	}

	public String getPostion() {
		return postion;
	}

	public void setPostion(String postion) {
		this.postion = postion;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTaskType() {
		return taskType;
	}

	public void setTaskType(String taskType) {
		this.taskType = taskType;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getMd5Url() {
		return md5Url;
	}

	public void setMd5Url(String md5Url) {
		this.md5Url = md5Url;
	}

	public String getTotalSize() {
		return totalSize;
	}

	public void setTotalSize(String totalSize) {
		this.totalSize = totalSize;
	}

	public String getCurrentSize() {
		return currentSize;
	}

	public void setCurrentSize(String currentSize) {
		this.currentSize = currentSize;
	}

	public String getMs() {
		return ms;
	}

	public void setMs(String ms) {
		this.ms = ms;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getZt() {
		return zt;
	}

	public void setZt(String zt) {
		this.zt = zt;
	}

	public Long getCurrentSizes() {
		return currentSizes;
	}

	public void setCurrentSizes(Long currentSizes) {
		this.currentSizes = currentSizes;
	}

	public boolean isUpload() {
		return upload;
	}

	public void setUpload(boolean upload) {
		this.upload = upload;
	}

	public List<UploadOssBean> getList() {
		return list;
	}

	public void setList(List<UploadOssBean> list) {
		this.list = list;
	}
}
