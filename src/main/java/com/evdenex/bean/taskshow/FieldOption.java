/*
 * Holds the options of one content field: rule texts, an image code and address, a skip target, a
 * required flag and a list of TaskOption choices; it is Serializable, and so is TaskOption.
 */
package com.evdenex.bean.taskshow;

import java.util.List;

public class FieldOption implements java.io.Serializable {
	private String answer_rules;
	private String execute_rule;
	private String img_code;
	private String img_url;
	private List<TaskOption> options;
	/**
	 * A boxed Boolean that is null until set, so unboxing it in an if or into a boolean throws
	 * NullPointerException, while Boolean.TRUE.equals(required) treats null as false.
	 */
	private Boolean required;
	private String skipto;

	public String getAnswer_rules() {
		return answer_rules;
	}

	public void setAnswer_rules(String answer_rules) {
		this.answer_rules = answer_rules;
	}

	public String getExecute_rule() {
		return execute_rule;
	}

	public void setExecute_rule(String execute_rule) {
		this.execute_rule = execute_rule;
	}

	public String getImg_code() {
		return img_code;
	}

	public void setImg_code(String img_code) {
		this.img_code = img_code;
	}

	public String getImg_url() {
		return img_url;
	}

	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}

	public List<TaskOption> getOptions() {
		return options;
	}

	public void setOptions(List<TaskOption> options) {
		this.options = options;
	}

	public Boolean getRequired() {
		return required;
	}

	public void setRequired(Boolean required) {
		this.required = required;
	}

	public String getSkipto() {
		return skipto;
	}

	public void setSkipto(String skipto) {
		this.skipto = skipto;
	}
}
