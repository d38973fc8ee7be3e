/*
 * Flat holder for one task's detail: mostly Strings, with audit_times as an int, start_time and
 * end_time as longs, and invalid as a list of Strings. No method derives or checks anything; each
 * getter returns exactly what its setter last stored.
 */
package com.evdenex.bean;

import java.util.List;

public class TaskDetailForNowBean {
	/**
	 * An int here, whereas TaskDetailBean keeps audit_times as a String, so values cannot be
	 * copied across without conversion.
	 */
	private int audit_times;
	private String descript;
	/**
	 * A long defaulting to 0; the bean fixes no unit or epoch, so readers must agree on one with
	 * whoever fills it.
	 */
	private long end_time;
	/**
	 * in_audit and is_executable are Strings rather than booleans, so their truth values depend on
	 * the text placed in them.
	 */
	private String in_audit;
	/**
	 * The list reference is kept and returned without copying, so changes made through getInvalid
	 * show up in this bean; it is null until set.
	 */
	private List<String> invalid;
	private String is_executable;
	private String name;
	private String operate_status;
	private String reject_reason;
	/**
	 * The executable-times counters are Strings, so comparing rest against total needs parsing;
	 * for example "10" compares below "9" as text.
	 */
	private String rest_executable_times;
	private String salary;
	private String show_status;
	private long start_time;
	private String task_id;
	private String total_executable_times;
	private String user_executable_times;
	private String user_executed_times;

	public int getAudit_times() {
		return audit_times;
	}

	public void setAudit_times(int audit_times) {
		this.audit_times = audit_times;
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

	public String getIn_audit() {
		return in_audit;
	}

	public void setIn_audit(String in_audit) {
		this.in_audit = in_audit;
	}

	public List<String> getInvalid() {
		return invalid;
	}

	public void setInvalid(List<String> invalid) {
		this.invalid = invalid;
	}

	public String getIs_executable() {
		return is_executable;
	}

	public void setIs_executable(String is_executable) {
		this.is_executable = is_executable;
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

	public String getRest_executable_times() {
		return rest_executable_times;
	}

	public void setRest_executable_times(String rest_executable_times) {
		this.rest_executable_times = rest_executable_times;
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

	public String getTotal_executable_times() {
		return total_executable_times;
	}

	public void setTotal_executable_times(String total_executable_times) {
		this.total_executable_times = total_executable_times;
	}

	public String getUser_executable_times() {
		return user_executable_times;
	}

	public void setUser_executable_times(String user_executable_times) {
		this.user_executable_times = user_executable_times;
	}

	public String getUser_executed_times() {
		return user_executed_times;
	}

	public void setUser_executed_times(String user_executed_times) {
		this.user_executed_times = user_executed_times;
	}
}
