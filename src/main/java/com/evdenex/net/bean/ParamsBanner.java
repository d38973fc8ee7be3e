/*
 * Holds moble, region_code, token and user_id for the POST to the home banner path. Each field is
 * tagged by ParamsField with the same name and has a plain getter and setter. Every field stays
 * null until it is set, because the class has no constructor logic.
 */
package com.evdenex.net.bean;

import com.lidroid.xutils.http.client.HttpRequest;
import com.evdenex.R;
import com.evdenex.net.ParamsField;
import com.evdenex.net.URLMsg;

@URLMsg(httpMethod = HttpRequest.HttpMethod.POST, path = "https://service.app.example/home/banner/", id = R.id.params_banner)
public class ParamsBanner {

	@ParamsField(pName = "moble")
	private String moble;
	@ParamsField(pName = "region_code")
	private String region_code;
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

	public String getRegion_code() {
		return region_code;
	}

	public void setRegion_code(String region_code) {
		this.region_code = region_code;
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
