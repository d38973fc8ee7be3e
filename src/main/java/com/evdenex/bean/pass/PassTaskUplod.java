/*
 * Holds the parameters of one POST upload request, all as text: images, a latitude and longitude,
 * moble, task id, token and user id. The URLMsg annotation fixes the method, path and resource id,
 * and each ParamsField tag pairs a field with its parameter name.
 */
package com.evdenex.bean.pass;

import com.evdenex.R;
import com.evdenex.net.ParamsField;
import com.evdenex.net.URLMsg;
import com.lidroid.xutils.http.client.HttpRequest;

@URLMsg(httpMethod = HttpRequest.HttpMethod.POST, path = "https://service.app.example/task/detect/upload/", id = R.id.params_pass_task_uplod)
public class PassTaskUplod {
	/**
	 * A single string, so several images have to be combined into one value before setImgs is
	 * called.
	 */
	@ParamsField(pName = "imgs")
	private String imgs;
	/**
	 * Coordinates are text, not numbers, so their format is whatever the caller writes.
	 */
	@ParamsField(pName = "lat")
	private String lat;
	@ParamsField(pName = "lng")
	private String lng;
	@ParamsField(pName = "moble")
	private String moble;
	@ParamsField(pName = "task_id")
	private String task_id;
	@ParamsField(pName = "token")
	private String token;
	@ParamsField(pName = "user_id")
	private String user_id;

	public String getImgs() {
		return imgs;
	}

	public void setImgs(String imgs) {
		this.imgs = imgs;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	public String getMoble() {
		return moble;
	}

	public void setMoble(String moble) {
		this.moble = moble;
	}

	public String getTask_id() {
		return task_id;
	}

	public void setTask_id(String task_id) {
		this.task_id = task_id;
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
