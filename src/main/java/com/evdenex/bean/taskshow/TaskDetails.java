/*
 * Holds one task's aim, execute range, place name, latitude, longitude and water_marker as text;
 * it is Serializable with no declared serialVersionUID.
 */
package com.evdenex.bean.taskshow;

public class TaskDetails implements java.io.Serializable {
	private String aim;
	private String execute_range;
	/**
	 * Latitude and longitude are separate strings, so a caller building a position parses both,
	 * and Double.parseDouble throws on null or non-numeric text.
	 */
	private String location_lat;
	private String location_lng;
	private String location;
	private String water_marker;

	public String getAim() {
		return aim;
	}

	public void setAim(String aim) {
		this.aim = aim;
	}

	public String getExecute_range() {
		return execute_range;
	}

	public void setExecute_range(String execute_range) {
		this.execute_range = execute_range;
	}

	public String getLocation_lat() {
		return location_lat;
	}

	public void setLocation_lat(String location_lat) {
		this.location_lat = location_lat;
	}

	public String getLocation_lng() {
		return location_lng;
	}

	public void setLocation_lng(String location_lng) {
		this.location_lng = location_lng;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getWater_marker() {
		return water_marker;
	}

	public void setWater_marker(String water_marker) {
		this.water_marker = water_marker;
	}
}
