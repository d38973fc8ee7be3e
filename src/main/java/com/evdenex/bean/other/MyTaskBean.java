/*
 * Holds one task execution for the user, including ids, name, salary, status and type codes,
 * settlement fields, coupon data, a video url and location. Every field is a string except
 * time_left (long) and use_coupon (int), which both default to 0. The value sets for the status,
 * type, withdrawable and settlement codes are given beside those fields. Nothing here checks that
 * a stored value falls within those sets.
 */
package com.evdenex.bean.other;

public class MyTaskBean {
	private String execute_id;
	private String name;
	/**
	 * A long, so the default 0 cannot be told apart from a real zero.
	 */
	private long time_left;
	private String salary;
	private String operate_status;

	// 显示状体：0等待采集,1采集中,2执行完成,3已过期
	private String show_status;

	// 2监播 类型:1调查调研,2监播,3图片采集,4图片审核,5视频采集,6视频审核',

	private String type;

	// '是否可提现：0不能提现,1货币提现,2代金券提现,3不可提现',
	private String is_settled;
	/**
	 * Free text kept next to is_settled; nothing here links the two values.
	 */
	private String settle_reason;
	// 结算类型：0 结算成钱 1结算成代金券 2商户为判定结算原因
	private String settlement;
	// 视频审核时的选择
	private String video_url;
	/**
	 * Unlike coupon_num, this is an int, and it stays 0 until set.
	 */
	private int use_coupon;
	private String coupon_num;
	private String task_id;
	/**
	 * This id and my_monitor_id are stored separately; neither is derived from the other.
	 */
	private String monitor_id;
	private String my_monitor_id;
	private String is_located;
	/**
	 * The location is a single string; no coordinate parsing happens here.
	 */
	private String location;

	public String getVideo_url() {
		return video_url;
	}

	public void setVideo_url(String video_url) {
		this.video_url = video_url;
	}

	/**
	 * settlement and is_settled are separate codes with different value sets. Setting one does not
	 * update the other.
	 */
	public String getSettlement() {
		return settlement;
	}

	public void setSettlement(String settlement) {
		this.settlement = settlement;
	}

	public String getIs_settled() {
		return is_settled;
	}

	public void setIs_settled(String is_settled) {
		this.is_settled = is_settled;
	}

	public String getSettle_reason() {
		return settle_reason;
	}

	public void setSettle_reason(String settle_reason) {
		this.settle_reason = settle_reason;
	}

	public int getUse_coupon() {
		return use_coupon;
	}

	public void setUse_coupon(int use_coupon) {
		this.use_coupon = use_coupon;
	}

	public String getCoupon_num() {
		return coupon_num;
	}

	public void setCoupon_num(String coupon_num) {
		this.coupon_num = coupon_num;
	}

	public String getIs_located() {
		return is_located;
	}

	public void setIs_located(String is_located) {
		this.is_located = is_located;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getTask_id() {
		return task_id;
	}

	public void setTask_id(String task_id) {
		this.task_id = task_id;
	}

	public String getExecute_id() {
		return execute_id;
	}

	public void setExecute_id(String execute_id) {
		this.execute_id = execute_id;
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

	public long getTime_left() {
		return time_left;
	}

	public void setTime_left(long time_left) {
		this.time_left = time_left;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getMonitor_id() {
		return monitor_id;
	}

	public void setMonitor_id(String monitor_id) {
		this.monitor_id = monitor_id;
	}

	public String getMy_monitor_id() {
		return my_monitor_id;
	}

	public void setMy_monitor_id(String my_monitor_id) {
		this.my_monitor_id = my_monitor_id;
	}
}
