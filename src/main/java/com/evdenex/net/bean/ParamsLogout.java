/*
 * Holds moble and token strings for the POST to the logout path in URLMsg; both stay null until
 * their setters run, and neither value is checked.
 */
package com.evdenex.net.bean;

import com.evdenex.R;
import com.evdenex.net.ParamsField;
import com.evdenex.net.URLMsg;
import com.lidroid.xutils.http.client.HttpRequest;

@URLMsg(httpMethod = HttpRequest.HttpMethod.POST, path = "https://service.app.example/user/logout/", id = R.id.params_logout)
public class ParamsLogout {
	@ParamsField(pName = "moble")
	private String moble;
	@ParamsField(pName = "token")
	private String token;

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
}
