/*
 * Holds one result with a status string, info text, a title and a list of package task entries;
 * each field starts null until its setter runs.
 */
package com.evdenex.bean.other;

import java.util.List;

public class TaskPackageDataBean {
	private String info;
	private List<PackageTaskBean> list;
	private String result;
	private String title;

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public List<PackageTaskBean> getList() {
		return list;
	}

	/**
	 * Stores the caller's list reference without copying it, so later changes to that list show
	 * through getList.
	 */
	public void setList(List<PackageTaskBean> list) {
		this.list = list;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
