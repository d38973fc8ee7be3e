/*
 * Wraps a list of TaskShareBean items; the list reference is stored and returned as given.
 */
package com.evdenex.bean;

import com.evdenex.bean.other.TaskShareBean;
import java.util.List;

public class ShareJsonBean {
	private List<TaskShareBean> data;

	public List<TaskShareBean> getData() {
		return data;
	}

	public void setData(List<TaskShareBean> data) {
		this.data = data;
	}
}
