/*
 * Holds the parameters for a POST to the VIN validation submit URL. The class annotation pairs an
 * R.id constant with the HTTP method and the full URL. Each field's ParamsField annotation gives
 * its parameter name, which here always equals the field name. Every field is a String,
 * coordinates included, so numbers must be converted before being set. Three fields start with
 * preset values; the rest stay null until their setters are called.
 */
package com.evdenex.zsx.vin;

import com.lidroid.xutils.http.client.HttpRequest;
import com.evdenex.R;
import com.evdenex.net.ParamsField;
import com.evdenex.net.URLMsg;

/**
 * The path is a complete URL with scheme and host, not a path relative to some base address.
 */
@URLMsg(id = R.id.params_surver_task_upload,httpMethod = HttpRequest.HttpMethod.POST,path = "http://vin-api.example/api/Info/ValidateVinSubmit")

public class ParamsVinComplete {
	/**
	 * pName is a separate string from the field name, so renaming a field does not change its
	 * parameter name, and changing pName does not rename the field.
	 */
	@ParamsField(pName = "vinCode")
	private  String vinCode;
	@ParamsField(pName = "licensePlate")
	private  String licensePlate;
	@ParamsField(pName = "latitude")
	private  String latitude;
	@ParamsField(pName = "longitude")
	private  String longitude;
	@ParamsField(pName = "surveyorId")
	private  String surveyorId;
	/**
	 * projectYear, projectName and vendorEncryptCode keep these literals unless their setters are
	 * called.
	 */
	@ParamsField(pName = "projectYear")
	private  String projectYear="2021";
	@ParamsField(pName = "projectName")
	private  String projectName="241145_CN21_Phase1";
	@ParamsField(pName = "vendorEncryptCode")
	private  String vendorEncryptCode="YOUR_VENDOR_ENCRYPT_CODE";
	/**
	 * The surveyor name, status and comment have no defaults and stay null until set.
	 */
	@ParamsField(pName = "surveyorName")
	private  String surveyorName;
	@ParamsField(pName = "surveyorStatus")
	private  String surveyorStatus;
	@ParamsField(pName = "surveyorComment")
	private  String surveyorComment;
	/**
	 * The four picture fields are plain strings with no defaults, so any left unset stay null.
	 */
	@ParamsField(pName = "pictureBackend")
	private  String pictureBackend;
	@ParamsField(pName = "pictureComplete")
	private  String pictureComplete;
	@ParamsField(pName = "pictureFrontend")
	private  String pictureFrontend;
	@ParamsField(pName = "pictureVin")
	private  String pictureVin;
	/**
	 * All accessors are plain pass-throughs with no validation, so null or empty values are stored
	 * and returned as given.
	 */
	public String getVinCode() {
		return vinCode;
	}
	public void setVinCode(String vinCode) {
		this.vinCode = vinCode;
	}
	public String getLicensePlate() {
		return licensePlate;
	}
	public void setLicensePlate(String licensePlate) {
		this.licensePlate = licensePlate;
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
	public String getSurveyorId() {
		return surveyorId;
	}
	public void setSurveyorId(String surveyorId) {
		this.surveyorId = surveyorId;
	}
	public String getProjectYear() {
		return projectYear;
	}
	public void setProjectYear(String projectYear) {
		this.projectYear = projectYear;
	}
	public String getProjectName() {
		return projectName;
	}
	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}
	public String getVendorEncryptCode() {
		return vendorEncryptCode;
	}
	public void setVendorEncryptCode(String vendorEncryptCode) {
		this.vendorEncryptCode = vendorEncryptCode;
	}
	public String getSurveyorName() {
		return surveyorName;
	}
	public void setSurveyorName(String surveyorName) {
		this.surveyorName = surveyorName;
	}
	public String getSurveyorStatus() {
		return surveyorStatus;
	}
	public void setSurveyorStatus(String surveyorStatus) {
		this.surveyorStatus = surveyorStatus;
	}
	public String getSurveyorComment() {
		return surveyorComment;
	}
	public void setSurveyorComment(String surveyorComment) {
		this.surveyorComment = surveyorComment;
	}
	public String getPictureBackend() {
		return pictureBackend;
	}
	public void setPictureBackend(String pictureBackend) {
		this.pictureBackend = pictureBackend;
	}
	public String getPictureComplete() {
		return pictureComplete;
	}
	public void setPictureComplete(String pictureComplete) {
		this.pictureComplete = pictureComplete;
	}
	public String getPictureFrontend() {
		return pictureFrontend;
	}
	public void setPictureFrontend(String pictureFrontend) {
		this.pictureFrontend = pictureFrontend;
	}
	public String getPictureVin() {
		return pictureVin;
	}
	public void setPictureVin(String pictureVin) {
		this.pictureVin = pictureVin;
	}
	
	
}
