/*
 * Holds the values of a VIN check request, all as strings. The class annotation pairs a POST
 * method and a request path with a resource id, and each field carries a parameter name equal to
 * its own name. The getters and setters store values without any check or default, so a field that
 * is never set stays null, latitude and longitude included.
 */
package com.evdenex.zsx.vin;

import com.evdenex.R;
import com.evdenex.net.ParamsField;
import com.evdenex.net.URLMsg;
import com.lidroid.xutils.http.client.HttpRequest;

@URLMsg(httpMethod = HttpRequest.HttpMethod.POST, path = "http://vin-api.example/api/Info/ValidateVin", id = R.id.params_vin_task_upload)
public class ParamsVinTaskUpload {
	@ParamsField(pName = "latitude")
	private String latitude;
	@ParamsField(pName = "licensePlate")
	private String licensePlate;
	@ParamsField(pName = "longitude")
	private String longitude;
	@ParamsField(pName = "surveyorId")
	private String surveyorId;
	@ParamsField(pName = "surveyorName")
	private String surveyorName;
	@ParamsField(pName = "vinCode")
	private String vinCode;

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLicensePlate() {
		return licensePlate;
	}

	public void setLicensePlate(String licensePlate) {
		this.licensePlate = licensePlate;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getSurveyorId() {
		return surveyorId;
	}

	public void setSurveyorId(String surveyorId) {
		this.surveyorId = surveyorId;
	}

	public String getSurveyorName() {
		return surveyorName;
	}

	public void setSurveyorName(String surveyorName) {
		this.surveyorName = surveyorName;
	}

	public String getVinCode() {
		return vinCode;
	}

	public void setVinCode(String vinCode) {
		this.vinCode = vinCode;
	}
}
