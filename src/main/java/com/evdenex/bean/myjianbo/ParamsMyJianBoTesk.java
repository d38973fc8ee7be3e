/*
 * Describes one request: the class annotation names the POST method, an endpoint path and a
 * resource id, and each field annotation gives a parameter name, here always equal to the field
 * name, moble included.
 */
package com.evdenex.bean.myjianbo;

import com.evdenex.R;
import com.evdenex.net.ParamsField;
import com.evdenex.net.URLMsg;
import com.lidroid.xutils.http.client.HttpRequest;

@URLMsg(httpMethod = HttpRequest.HttpMethod.POST, path = "https://service.app.example/task/detect/my/", id = R.id.params_my_jian_bo_tesk)
public class ParamsMyJianBoTesk {
	@ParamsField(pName = "moble")
	private String moble;
	/**
	 * rows and start are Strings, so numeric values must be turned into text before they are set.
	 */
	@ParamsField(pName = "rows")
	private String rows;
	@ParamsField(pName = "start")
	private String start;
	@ParamsField(pName = "status")
	private String status;
	/**
	 * Fields left unset stay null; the bean does not check that token or user_id are present.
	 */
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

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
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
