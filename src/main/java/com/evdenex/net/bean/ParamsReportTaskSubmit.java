/*
 * Gathers moble, plan_id, plan_space_id, token and user_id for the POST to the report submit path
 * named in URLMsg; every field is null until its setter is called.
 */
package com.evdenex.net.bean;

import com.evdenex.R;
import com.evdenex.net.ParamsField;
import com.evdenex.net.URLMsg;
import com.lidroid.xutils.http.client.HttpRequest;

@URLMsg(httpMethod = HttpRequest.HttpMethod.POST, path = "https://service.app.example/report/submit/", id = R.id.params_report_task_submit)
public class ParamsReportTaskSubmit {
	@ParamsField(pName = "moble")
	private String moble;
	/**
	 * plan_id and plan_space_id are separate strings; nothing here ties one to the other or checks
	 * that either is set.
	 */
	@ParamsField(pName = "plan_id")
	private String plan_id;
	@ParamsField(pName = "plan_space_id")
	private String plan_space_id;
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

	public String getPlan_id() {
		return plan_id;
	}

	public void setPlan_id(String plan_id) {
		this.plan_id = plan_id;
	}

	public String getPlan_space_id() {
		return plan_space_id;
	}

	public void setPlan_space_id(String plan_space_id) {
		this.plan_space_id = plan_space_id;
	}

	public String getToken() {
		return token;
	}

	/**
	 * setToken keeps the string exactly as passed.
	 */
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
