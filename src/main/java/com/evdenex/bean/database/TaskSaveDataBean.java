/*
 * Holds one saved answer row, with topic, option, answer rules, skip target and sort values beside
 * the task and file fields, and can be cloned. Every field is a primitive or a String, so the
 * shallow copy made by clone shares nothing mutable.
 */
package com.evdenex.bean.database;

/**
 * Implementing Cloneable is what lets Object.clone copy this bean instead of throwing
 * CloneNotSupportedException.
 */
public class TaskSaveDataBean implements Cloneable {
	private int id;
	private String task_id;
	private String cid;
	private String topic_id;
	private String option_id;
	private String type;
	private String answer;
	private String answer_rules;
	private String filename;
	private String path;
	private int position;
	private String skipto;
	private String sort;
	private boolean uploadFlag;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTask_id() {
		return task_id;
	}

	public void setTask_id(String task_id) {
		this.task_id = task_id;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getTopic_id() {
		return topic_id;
	}

	public void setTopic_id(String topic_id) {
		this.topic_id = topic_id;
	}

	public String getOption_id() {
		return option_id;
	}

	public void setOption_id(String option_id) {
		this.option_id = option_id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public String getAnswer_rules() {
		return answer_rules;
	}

	public void setAnswer_rules(String answer_rules) {
		this.answer_rules = answer_rules;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public String getSkipto() {
		return skipto;
	}

	public void setSkipto(String skipto) {
		this.skipto = skipto;
	}

	public String getSort() {
		return sort;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	public boolean getUploadFlag() {
		return uploadFlag;
	}

	public void setUploadFlag(boolean uploadFlag) {
		this.uploadFlag = uploadFlag;
	}

	/**
	 * Returns a field-by-field copy; for example, calling setAnswer on the copy leaves the source
	 * bean's answer unchanged, because the setter replaces the reference. The signature still
	 * declares CloneNotSupportedException, so callers must catch or declare it.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
