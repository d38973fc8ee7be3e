/*
 * Holds only rows and start for the POST to the package home path. ParamsTaskPackageDetailList
 * carries these same two keys plus coordinates, package_id and region_code.
 */
package com.evdenex.net.bean;

import com.evdenex.R;
import com.evdenex.net.ParamsField;
import com.evdenex.net.URLMsg;
import com.lidroid.xutils.http.client.HttpRequest;

@URLMsg(httpMethod = HttpRequest.HttpMethod.POST, path = "https://service.app.example/home/package/", id = R.id.params_task_package_list)
public class ParamsTaskPackageList {
	/**
	 * Both fields are null until set.
	 */
	@ParamsField(pName = "rows")
	private String rows;
	@ParamsField(pName = "start")
	private String start;

	public String getRows() {
		return rows;
	}

	public void setRows(String rows) {
		this.rows = rows;
	}

	public String getStart() {
		return start;
	}

	public void setStart(String start) {
		this.start = start;
	}
}
