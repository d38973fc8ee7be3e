/*
 * Holds moble, token and user_id for the POST to the user overview path. ParamsReportHuiGuTaskList
 * uses these same three keys, with the same pName values, alongside execute_id.
 */
package com.evdenex.net.bean;

import com.evdenex.R;
import com.evdenex.net.ParamsField;
import com.evdenex.net.URLMsg;
import com.lidroid.xutils.http.client.HttpRequest;

@URLMsg(httpMethod = HttpRequest.HttpMethod.POST, path = "https://service.app.example/user/overview/", id = R.id.params_overview)
public class ParamsOverview {
	@ParamsField(pName = "moble")
	private String moble;
	@ParamsField(pName = "token")
	private String token;
	/**
	 * user_id is null until setUser_id runs.
	 */
	@ParamsField(pName = "user_id")
	private String user_id;

	public String getMoble() {
		return moble;
	}

	public void setMoble(String moble) {
		this.moble = moble;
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
