/*
 * Pairs a status string with the list of TaskPackage entries, which is returned as the same list
 * reference that was set.
 */
package com.evdenex.bean.taskpackage;

import java.util.List;

public class TaskPackageResult {
	private List<TaskPackage> list;
	private String result;

	public List<TaskPackage> getList() {
		return list;
	}

	public void setList(List<TaskPackage> list) {
		this.list = list;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}
}
