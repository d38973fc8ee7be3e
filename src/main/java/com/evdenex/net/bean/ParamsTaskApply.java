/*
 * Holds six string values for the POST to the single monitor apply path; each setter stores its
 * value as given, and no field has a default.
 */
package com.evdenex.net.bean;

import com.evdenex.R;
import com.evdenex.net.ParamsField;
import com.evdenex.net.URLMsg;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * ParamsInspecteTaskApply declares these same six keys; only the path and resource id in URLMsg
 * differ between the two.
 */
@URLMsg(httpMethod = HttpRequest.HttpMethod.POST, path = "https://service.app.example/task/single/monitor/apply/", id = R.id.params_task_apply)
public class ParamsTaskApply {
	/**
	 * apply_period and apply_reason are free text with no length or format check here.
	 */
	@ParamsField(pName = "apply_period")
	private String apply_period;
	@ParamsField(pName = "apply_reason")
	private String apply_reason;
	@ParamsField(pName = "moble")
	private String moble;
	@ParamsField(pName = "task_id")
	private String task_id;
	/**
	 * token and moble are set separately; nothing here derives one from the other.
	 */
	@ParamsField(pName = "token")
	private String token;
	@ParamsField(pName = "user_id")
	private String user_id;

	public String getApply_period() {
		return apply_period;
	}

	public void setApply_period(String apply_period) {
		this.apply_period = apply_period;
	}

	public String getApply_reason() {
		return apply_reason;
	}

	public void setApply_reason(String apply_reason) {
		this.apply_reason = apply_reason;
	}

	public String getMoble() {
		return moble;
	}

	public void setMoble(String moble) {
		this.moble = moble;
	}

	public String getTask_id() {
		return task_id;
	}

	public void setTask_id(String task_id) {
		this.task_id = task_id;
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
