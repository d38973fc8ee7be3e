/*
 * Carries region, position and user parameters for the POST request named in @URLMsg, all as
 * strings that start null.
 */
package com.evdenex.net.params;

import com.evdenex.R;
import com.evdenex.net.ParamsField;
import com.evdenex.net.URLMsg;
import com.lidroid.xutils.http.client.HttpRequest;

@URLMsg(httpMethod = HttpRequest.HttpMethod.POST, path = "https://service.app.example/home/task/", id = R.id.params_home_task_params)
public class HomeTaskParams {
	/**
	 * Here the field names differ from their pNames: cityCode is tagged region_code, latitude lat,
	 * longitude lng and userId user_id. Renaming a field therefore leaves its pName unchanged.
	 */
	@ParamsField(pName = "region_code")
	private String cityCode;
	@ParamsField(pName = "lat")
	private String latitude;
	@ParamsField(pName = "lng")
	private String longitude;
	@ParamsField(pName = "user_id")
	private String userId;

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
