/*
 * Holds a name with its type id, both as plain strings that stay null until set.
 */
package com.evdenex.bean.other;

public class TaskTypeDataBean {
	private String name;
	private String type_id;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType_id() {
		return type_id;
	}

	public void setType_id(String type_id) {
		this.type_id = type_id;
	}
}
