/*
 * Flat holder for one task's full detail: identifiers, name, description, salary, statuses, three
 * availability periods, a location as text plus latitude and longitude Strings, and three long
 * time values. No method computes anything; each getter returns what its setter last stored, and
 * unset longs read as 0.
 */
package com.evdenex.bean.other;

public class TaskDetailBean {
	/**
	 * A String here, while TaskDetailForNowBean keeps audit_times as an int, so moving values
	 * between the two needs conversion.
	 */
	private String audit_times;
	/**
	 * The a, b and c periods are independent Strings; the bean ties none of them to start_time or
	 * end_time.
	 */
	private String avaliable_period_a;
	private String avaliable_period_b;
	private String avaliable_period_c;
	private String descript;
	/**
	 * end_time and start_time are longs defaulting to 0; the bean sets no unit, so readers must
	 * match whoever fills them.
	 */
	private long end_time;
	private String execute_id;
	private String is_executable;
	/**
	 * is_located and is_executable are Strings, not booleans, so their meaning depends on the
	 * exact text stored.
	 */
	private String is_located;
	/**
	 * Latitude and longitude are Strings, so using them as coordinates needs parsing, and a null
	 * or empty value must be handled first.
	 */
	private String location_lat;
	private String location_lng;
	private String location;
	private String name;
	private String operate_status;
	private String reject_reason;
	private String salary;
	private String show_status;
	private long start_time;
	private String task_id;
	/**
	 * Stored independently; nothing here derives it from end_time, so the two can disagree.
	 */
	private long time_left;

	public String getAudit_times() {
		return audit_times;
	}

	public void setAudit_times(String audit_times) {
		this.audit_times = audit_times;
	}

	public String getAvaliable_period_a() {
		return avaliable_period_a;
	}

	public void setAvaliable_period_a(String avaliable_period_a) {
		this.avaliable_period_a = avaliable_period_a;
	}

	public String getAvaliable_period_b() {
		return avaliable_period_b;
	}

	public void setAvaliable_period_b(String avaliable_period_b) {
		this.avaliable_period_b = avaliable_period_b;
	}

	public String getAvaliable_period_c() {
		return avaliable_period_c;
	}

	public void setAvaliable_period_c(String avaliable_period_c) {
		this.avaliable_period_c = avaliable_period_c;
	}

	public String getDescript() {
		return descript;
	}

	public void setDescript(String descript) {
		this.descript = descript;
	}

	public long getEnd_time() {
		return end_time;
	}

	public void setEnd_time(long end_time) {
		this.end_time = end_time;
	}

	public String getExecute_id() {
		return execute_id;
	}

	public void setExecute_id(String execute_id) {
		this.execute_id = execute_id;
	}

	public String getIs_executable() {
		return is_executable;
	}

	public void setIs_executable(String is_executable) {
		this.is_executable = is_executable;
	}

	public String getIs_located() {
		return is_located;
	}

	public void setIs_located(String is_located) {
		this.is_located = is_located;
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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getOperate_status() {
		return operate_status;
	}

	public void setOperate_status(String operate_status) {
		this.operate_status = operate_status;
	}

	public String getReject_reason() {
		return reject_reason;
	}

	public void setReject_reason(String reject_reason) {
		this.reject_reason = reject_reason;
	}

	public String getSalary() {
		return salary;
	}

	public void setSalary(String salary) {
		this.salary = salary;
	}

	public String getShow_status() {
		return show_status;
	}

	public void setShow_status(String show_status) {
		this.show_status = show_status;
	}

	public long getStart_time() {
		return start_time;
	}

	public void setStart_time(long start_time) {
		this.start_time = start_time;
	}

	public String getTask_id() {
		return task_id;
	}

	public void setTask_id(String task_id) {
		this.task_id = task_id;
	}

	public long getTime_left() {
		return time_left;
	}

	public void setTime_left(long time_left) {
		this.time_left = time_left;
	}
}
