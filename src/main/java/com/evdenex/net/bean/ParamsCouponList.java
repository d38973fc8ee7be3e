/*
 * Holds the parameters of one POST list request: moble, token, user id, a task id and task type,
 * and the paging pair start and rows. The URLMsg annotation carries the method, path and resource
 * id, and each ParamsField tag names the parameter for its field.
 */
package com.evdenex.net.bean;

import com.evdenex.R;
import com.evdenex.net.ParamsField;
import com.evdenex.net.URLMsg;
import com.lidroid.xutils.http.client.HttpRequest;

@URLMsg(httpMethod = HttpRequest.HttpMethod.POST, path = "https://service.app.example/coupon/list/", id = R.id.params_coupon_list)
public class ParamsCouponList {
	@ParamsField(pName = "moble")
	private String moble;
	/**
	 * rows and start are text, as String.valueOf(10) gives "10".
	 */
	@ParamsField(pName = "rows")
	private String rows;
	@ParamsField(pName = "start")
	private String start;
	/**
	 * task_id and task_type sit beside the paging fields, and any that are left unset stay null
	 * here.
	 */
	@ParamsField(pName = "task_id")
	private String task_id;
	@ParamsField(pName = "task_type")
	private String task_type;
	@ParamsField(pName = "token")
	private String token;
	@ParamsField(pName = "user_id")
	private String user_id;

	public String getMoble() {
		return moble;
	}

	public void setMoble(String moble) {
		this.moble = moble;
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

	public String getTask_id() {
		return task_id;
	}

	public void setTask_id(String task_id) {
		this.task_id = task_id;
	}

	public String getTask_type() {
		return task_type;
	}

	public void setTask_type(String task_type) {
		this.task_type = task_type;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
}
