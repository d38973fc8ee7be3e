/*
 * Wraps a list of TaskBean items, stored and returned by reference without copying.
 */
package com.evdenex.bean;

import com.evdenex.bean.other.TaskBean;
import java.util.List;

public class TaskListBean {
	private List<TaskBean> data;

	public List<TaskBean> getData() {
		return data;
	}

	public void setData(List<TaskBean> data) {
		this.data = data;
	}
}
