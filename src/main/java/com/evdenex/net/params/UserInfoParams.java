/*
 * Carries userId and cityCode as strings for the POST request named in @URLMsg. Their pNames are
 * user_id and region_code rather than the field names, so renaming a field leaves them as they
 * are.
 */
package com.evdenex.net.params;

import com.evdenex.R;
import com.evdenex.net.ParamsField;
import com.evdenex.net.URLMsg;
import com.lidroid.xutils.http.client.HttpRequest;

@URLMsg(httpMethod = HttpRequest.HttpMethod.POST, path = "https://service.app.example/user/info/", id = R.id.params_user_info_params)
public class UserInfoParams {
	@ParamsField(pName = "user_id")
	private String userId;
	@ParamsField(pName = "region_code")
	private String cityCode;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}
}
