/*
 * Pairs an option id with a value, both Strings; implementing Serializable lets Java serialization
 * write both fields, since String is serializable too.
 */
package com.evdenex.bean.other;

public class ContentValue implements java.io.Serializable {
	private String option_id;
	private String value;

	public String getOption_id() {
		return option_id;
	}

	public void setOption_id(String option_id) {
		this.option_id = option_id;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
