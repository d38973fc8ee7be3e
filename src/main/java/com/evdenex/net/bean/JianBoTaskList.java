/*
 * Holds the parameters of one POST list request: position, order, a password, a region code,
 * paging by start and rows, and a user id. The URLMsg annotation gives the method, path and
 * resource id, and each ParamsField tag pairs a field with its parameter name.
 */
package com.evdenex.net.bean;

import com.evdenex.R;
import com.evdenex.net.ParamsField;
import com.evdenex.net.URLMsg;
import com.lidroid.xutils.http.client.HttpRequest;

@URLMsg(httpMethod = HttpRequest.HttpMethod.POST, path = "https://service.app.example/task/detect/list/", id = R.id.params_jian_bo_task_list)
public class JianBoTaskList {
	@ParamsField(pName = "lat")
	private String lat;
	@ParamsField(pName = "lng")
	private String lng;
	/**
	 * order is free text, and the values it accepts are not defined in this class.
	 */
	@ParamsField(pName = "order")
	private String order;
	@ParamsField(pName = "password")
	private String password;
	@ParamsField(pName = "region_code")
	private String region_code;
	/**
	 * rows and start are both strings, so a caller paging with int counters converts them first,
	 * as String.valueOf(10) gives "10".
	 */
	@ParamsField(pName = "rows")
	private String rows;
	@ParamsField(pName = "start")
	private String start;
	@ParamsField(pName = "user_id")
	private String user_id;

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	public String getOrder() {
		return order;
	}

	public void setOrder(String order) {
		this.order = order;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getRegion_code() {
		return region_code;
	}

	public void setRegion_code(String region_code) {
		this.region_code = region_code;
	}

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

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
}
