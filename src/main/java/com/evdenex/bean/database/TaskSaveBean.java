/*
 * Holds one saved answer entry for a task, mixing String identifiers and answer text with a file
 * name and path, an int position and a boolean upload flag; nothing is validated.
 */
package com.evdenex.bean.database;

public class TaskSaveBean {
	private int id;
	private String task_id;
	private String cid;
	private String type;
	/**
	 * Defaults to 0, so an unset position cannot be told apart from a stored position of 0.
	 */
	private int position;
	private String answer;
	private String filename;
	private String path;
	/**
	 * Starts false, so a new bean reads as not uploaded until the flag is set.
	 */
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

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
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

	public boolean getUploadFlag() {
		return uploadFlag;
	}

	public void setUploadFlag(boolean uploadFlag) {
		this.uploadFlag = uploadFlag;
	}
}
