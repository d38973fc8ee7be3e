/*
 * Holds device details (model, brand, platform, registration_id) and third party login details
 * (thirdPlatform, access_token) for the POST to the user login 3rd path. Each is a String tagged
 * by ParamsField with the field's own name. Because thirdPlatform is camel case, the parameter
 * names mix two naming styles.
 */
package com.evdenex.net.bean;

import com.lidroid.xutils.http.client.HttpRequest;
import com.evdenex.R;
import com.evdenex.net.ParamsField;
import com.evdenex.net.URLMsg;

@URLMsg(httpMethod = HttpRequest.HttpMethod.POST, path = "https://service.app.example/user/login/3rd/", id = R.id.params_login_3rd)
public class ParamsLogin3Rd {
	// 型号
	@ParamsField(pName = "model")
	private String model;
	// 品牌
	@ParamsField(pName = "brand")
	private String brand;
	// 平台
	@ParamsField(pName = "platform")
	private String platform;
	// 设备 id
	@ParamsField(pName = "registration_id")
	private String registration_id;
	// 第三方平台名称
	@ParamsField(pName = "thirdPlatform")
	private String thirdPlatform;
	// 第三方认证令牌 *
	@ParamsField(pName = "access_token")
	private String access_token;// access_token

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public String getPlatform() {
		return platform;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public String getRegistration_id() {
		return registration_id;
	}

	public void setRegistration_id(String registration_id) {
		this.registration_id = registration_id;
	}

	public String getThirdPlatform() {
		return thirdPlatform;
	}

	public void setThirdPlatform(String thirdPlatform) {
		this.thirdPlatform = thirdPlatform;
	}

	public String getAccess_token() {
		return access_token;
	}

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

}
