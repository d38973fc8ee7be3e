/*
 * Holds lat, lng, package_id, region_code, rows and start for the POST to the package detail path.
 * Unlike ParamsInspecteTaskList, it has no user_id or type key but adds package_id.
 */
package com.evdenex.net.bean;

import com.evdenex.R;
import com.evdenex.net.ParamsField;
import com.evdenex.net.URLMsg;
import com.lidroid.xutils.http.client.HttpRequest;

@URLMsg(httpMethod = HttpRequest.HttpMethod.POST, path = "https://service.app.example/home/package/detail/", id = R.id.params_task_package_detail_list)
public class ParamsTaskPackageDetailList {
	@ParamsField(pName = "lat")
	private String lat;
	@ParamsField(pName = "lng")
	private String lng;
	/**
	 * package_id is text with no check, so any identifier string passes through unchanged.
	 */
	@ParamsField(pName = "package_id")
	private String package_id;
	@ParamsField(pName = "region_code")
	private String region_code;
	/**
	 * rows and start are strings: setRows("15") makes getRows() return "15".
	 */
	@ParamsField(pName = "rows")
	private String rows;
	@ParamsField(pName = "start")
	private String start;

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

	public String getPackage_id() {
		return package_id;
	}

	public void setPackage_id(String package_id) {
		this.package_id = package_id;
	}

	public String getRegion_code() {
		return region_code;
	}

	public void setRegion_code(String region_code) {
		this.region_code = region_code;
	}

	public String getRows() {
		return rows;
	}

	public void setRows(String rows) {
		this.rows = rows;
	}

	public String getStart() {
		return start;
	}

	public void setStart(String start) {
		this.start = start;
	}
}
