/*
 * Carries five string values through plain getters and setters: a task id, a topic id, an option
 * id, a field type and a value. Nothing is validated or converted, so each field stays null until
 * it is set.
 */
package com.evdenex.bean.database;

public class TaskSubmitDataBean {
	private String task_id;
	private String value;
	private String topic_id;
	/**
	 * Kept as free text; no set of field types is checked here, so callers must agree on the
	 * codes.
	 */
	private String field_type;
	private String option_id;

	public String getTask_id() {
		return task_id;
	}

	public void setTask_id(String task_id) {
		this.task_id = task_id;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getTopic_id() {
		return topic_id;
	}

	public void setTopic_id(String topic_id) {
		this.topic_id = topic_id;
	}

	public String getField_type() {
		return field_type;
	}

	public void setField_type(String field_type) {
		this.field_type = field_type;
	}

	public String getOption_id() {
		return option_id;
	}

	public void setOption_id(String option_id) {
		this.option_id = option_id;
	}

}
