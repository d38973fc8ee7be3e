/*
 * Holds moble, city and location for the POST to the user location path. The constructor fills
 * location from the longitude and latitude stored in the application object. The caller must set
 * moble and city afterwards.
 */
package com.evdenex.net.bean;

import android.content.Context;

import com.lidroid.xutils.http.client.HttpRequest;
import com.evdenex.R;
import com.evdenex.EvdenexApplication;
import com.evdenex.net.ParamsField;
import com.evdenex.net.URLMsg;
import com.evdenex.zsx.loginInfo.LoginInfo;

@URLMsg(httpMethod = HttpRequest.HttpMethod.POST, path = "https://service.app.example/user/location/", id = R.id.params_lasttime)
public class ParamsLastTime {

	/**
	 * location : longitude,latitude
	 */

	// *手机号
	@ParamsField(pName = "moble")
	private String moble;
	// *当前定位地址
	@ParamsField(pName = "city")
	private String city;// 市级
	// 经纬度
	@ParamsField(pName = "location")
	private String location;// 经度， 纬度

	/**
	 * The context's application context must be a EvdenexApplication, or the cast throws
	 * ClassCastException.
	 */
	public ParamsLastTime(Context context) {
		EvdenexApplication application = (EvdenexApplication) context.getApplicationContext();
		// Both values are cast to String, so a stored value of another type throws
		// ClassCastException here.
		String lastLon = (String) application.get(LoginInfo.KEY_LONGITUDE);
		String lastLat = (String) application.get(LoginInfo.KEY_LATITUDE);
		// location is set only when both values are present; if either is null, location stays
		// null. Example: longitude "116.4" and latitude "39.9" give "116.4,39.9", with longitude
		// first.
		if (lastLon != null && lastLat != null) {
			StringBuilder locationSB = new StringBuilder();
			locationSB.append(lastLon).append(",").append(lastLat);
			this.setLocation(locationSB.toString());
		}
	}

	public String getMoble() {
		return moble;
	}

	public void setMoble(String moble) {
		this.moble = moble;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}
}
