/*
 * Gathers login values for the POST to the login path in URLMsg. The constructor fills the device
 * fields from the platform, and setters supply or override the rest, which remain null until set.
 */
package com.evdenex.net.bean;

import android.content.Context;
import android.os.Build;
import com.evdenex.R;
import com.evdenex.net.ParamsField;
import com.evdenex.net.URLMsg;
import com.lidroid.xutils.http.client.HttpRequest;

@URLMsg(httpMethod = HttpRequest.HttpMethod.POST, path = "https://service.app.example/user/login/", id = R.id.params_login)
public class ParamsLogin {
	/**
	 * brand and model start as the device's Build values; city, moble, password and
	 * registration_id have no default.
	 */
	@ParamsField(pName = "brand")
	private String brand;
	@ParamsField(pName = "city")
	private String city;
	@ParamsField(pName = "moble")
	private String moble;
	@ParamsField(pName = "model")
	private String model;
	@ParamsField(pName = "password")
	private String password;
	@ParamsField(pName = "platform")
	private String platform;
	@ParamsField(pName = "registration_id")
	private String registration_id;

	/**
	 * This is the only constructor, so every instance needs a Context argument and starts with
	 * brand, model and platform already filled.
	 */
	public ParamsLogin(Context context) {
		brand = Build.BRAND;
		model = Build.MODEL;
		// platform starts as the string "0"; setPlatform can replace it after construction.
		platform = "0";
	}

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getMoble() {
		return moble;
	}

	public void setMoble(String moble) {
		this.moble = moble;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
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
}
