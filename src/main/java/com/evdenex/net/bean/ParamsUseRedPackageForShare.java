/*
 * Gathers coupon_id, execute_id, moble, task_id, token and user_id as plain strings for the POST
 * request given by @URLMsg. Each field's @ParamsField pName equals its name, and the getters and
 * setters hold no logic.
 */
package com.evdenex.net.bean;

import com.evdenex.R;
import com.evdenex.net.ParamsField;
import com.evdenex.net.URLMsg;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * The same six fields appear in every ParamsUseRedPackageFor bean. What distinguishes this one is
 * the ending of this path and the R.id it names.
 */
@URLMsg(httpMethod = HttpRequest.HttpMethod.POST, path = "https://service.app.example/coupon/use/share/", id = R.id.params_use_red_package_for_share)
public class ParamsUseRedPackageForShare {
	@ParamsField(pName = "coupon_id")
	private String coupon_id;
	@ParamsField(pName = "execute_id")
	private String execute_id;
	@ParamsField(pName = "moble")
	private String moble;
	@ParamsField(pName = "task_id")
	private String task_id;
	@ParamsField(pName = "token")
	private String token;
	@ParamsField(pName = "user_id")
	private String user_id;

	public String getCoupon_id() {
		return coupon_id;
	}

	public void setCoupon_id(String coupon_id) {
		this.coupon_id = coupon_id;
	}

	public String getExecute_id() {
		return execute_id;
	}

	public void setExecute_id(String execute_id) {
		this.execute_id = execute_id;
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
