/*
 * Describes a POST request. The class-level URLMsg annotation ties it to a view id and a request
 * path. Each of the four string fields is tagged with ParamsField under a parameter name equal to
 * the field name.
 */
package com.evdenex.bean.myjianbo;

import com.lidroid.xutils.http.client.HttpRequest;
import com.evdenex.R;
import com.evdenex.net.ParamsField;
import com.evdenex.net.URLMsg;

/**
 * Suppresses every warning for the class, including those for fields that are only read through
 * annotations.
 */
@SuppressWarnings("all")
@URLMsg(id = R.id.params_jianbo_details_data, path = "https://service.taskapp.example/task/detect/my/detail", httpMethod = HttpRequest.HttpMethod.POST)
public class MyJianBoDetailsTesk {
	/**
	 * The pName value repeats the field name exactly, spelling included. Keep the two in step if
	 * either one is edited.
	 */
	@ParamsField(pName = "moble")
	private String moble;
	@ParamsField(pName = "token")
	private String token;
	@ParamsField(pName = "execute_id")
	private String execute_id;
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

	public String getExecute_id() {
		return execute_id;
	}

	public void setExecute_id(String execute_id) {
		this.execute_id = execute_id;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
}
