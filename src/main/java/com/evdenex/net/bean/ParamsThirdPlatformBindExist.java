/*
 * Holds the six string parameters of a POST request whose method, path and resource id come from
 * the @URLMsg annotation on the class. Each private field starts as null and carries a
 * @ParamsField pName that matches its field name, spelling moble included. Every getter returns
 * its field and every setter stores its argument, with no checks or conversion.
 */
package com.evdenex.net.bean;

import com.evdenex.R;
import com.evdenex.net.ParamsField;
import com.evdenex.net.URLMsg;
import com.lidroid.xutils.http.client.HttpRequest;

@URLMsg(httpMethod = HttpRequest.HttpMethod.POST, path = "https://service.app.example/user/bind/exist/", id = R.id.params_third_platform_bind_exist)
public class ParamsThirdPlatformBindExist {
	@ParamsField(pName = "access_token")
	private String access_token;
	@ParamsField(pName = "avatar")
	private String avatar;
	@ParamsField(pName = "moble")
	private String moble;
	@ParamsField(pName = "nick_name")
	private String nick_name;
	@ParamsField(pName = "password")
	private String password;
	/**
	 * This pName is the only camel-case one here; the others use underscores, so keep each pName
	 * exactly as written when renaming a field.
	 */
	@ParamsField(pName = "thirdPlatform")
	private String thirdPlatform;

	public String getAccess_token() {
		return access_token;
	}

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getMoble() {
		return moble;
	}

	public void setMoble(String moble) {
		this.moble = moble;
	}

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getThirdPlatform() {
		return thirdPlatform;
	}

	public void setThirdPlatform(String thirdPlatform) {
		this.thirdPlatform = thirdPlatform;
	}
}
