/*
 * Holds the parameters of one POST bind request: an access token, a thirdPlatform value, moble,
 * token and user id. Its URLMsg annotation gives the method, path and resource id, and each
 * ParamsField tag names the parameter for its field.
 */
package com.evdenex.net.bean;

import com.evdenex.R;
import com.evdenex.net.ParamsField;
import com.evdenex.net.URLMsg;
import com.lidroid.xutils.http.client.HttpRequest;

@URLMsg(httpMethod = HttpRequest.HttpMethod.POST, path = "https://service.app.example/user/bind/", id = R.id.params_bind)
public class ParamsBind {
	/**
	 * access_token and token are separate fields with separate parameter names, so setting one
	 * never fills the other.
	 */
	@ParamsField(pName = "access_token")
	private String access_token;
	@ParamsField(pName = "moble")
	private String moble;
	@ParamsField(pName = "thirdPlatform")
	private String thirdPlatform;
	@ParamsField(pName = "token")
	private String token;
	@ParamsField(pName = "user_id")
	private String user_id;

	public String getAccess_token() {
		return access_token;
	}

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	public String getMoble() {
		return moble;
	}

	public void setMoble(String moble) {
		this.moble = moble;
	}

	public String getThirdPlatform() {
		return thirdPlatform;
	}

	public void setThirdPlatform(String thirdPlatform) {
		this.thirdPlatform = thirdPlatform;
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
