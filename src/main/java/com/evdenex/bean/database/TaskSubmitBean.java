/*
 * Pairs a cid with its answer, both Strings stored as given and null until set.
 */
package com.evdenex.bean.database;

public class TaskSubmitBean {
	private String cid;
	private String answer;

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}
}
