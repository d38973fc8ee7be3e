/*
 * Holds the values for the POST to the user cancel path: user_id, moble, token, identify_code and
 * access_token. Each is a String tagged by ParamsField with its own name. The class only stores
 * these values, so callers decide which ones must be filled.
 */
package com.evdenex.net.bean;

import com.lidroid.xutils.http.client.HttpRequest;
import com.evdenex.R;
import com.evdenex.net.ParamsField;
import com.evdenex.net.URLMsg;

@URLMsg(httpMethod = HttpRequest.HttpMethod.POST, path = "https://service.app.example/user/cancel/", id = R.id.params_cancel)
public class ParamsCancel {

	/**
	 * user_id : user_id moble : moble token : token identify_code :
	 * identify_code
	 */

	@ParamsField(pName = "user_id")
	private String user_id;
	@ParamsField(pName = "moble")
	private String moble;
	@ParamsField(pName = "token")
	private String token;
	@ParamsField(pName = "identify_code")
	private String identify_code;
	/**
	 * access_token is a fifth field beside the four named in the class comment above, with its own
	 * getter and setter further down.
	 */
	@ParamsField(pName = "access_token")
	private String access_token;

	public String getMoble() {
		return moble;
	}

	public void setMoble(String moble) {
		this.moble = moble;
	}

	public String getIdentify_code() {
		return identify_code;
	}

	public void setIdentify_code(String identify_code) {
		this.identify_code = identify_code;
	}

	public String getAccess_token() {
		return access_token;
	}

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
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
