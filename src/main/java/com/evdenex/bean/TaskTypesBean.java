/*
 * Wraps a list of TaskTypeDataBean items, kept by reference and null until set.
 */
package com.evdenex.bean;

import com.evdenex.bean.other.TaskTypeDataBean;
import java.util.List;

public class TaskTypesBean {
	private List<TaskTypeDataBean> data;

	public List<TaskTypeDataBean> getData() {
		return data;
	}

	public void setData(List<TaskTypeDataBean> data) {
		this.data = data;
	}
}
