/*
 * Pairs a status string with a list of Content items; both start null, and the list is kept and
 * returned as the same reference.
 */
package com.evdenex.bean.other;

import com.evdenex.bean.taskshow.Content;
import java.util.List;

public class TaskResultDataBean {
	private List<Content> contents;
	private String result;

	public List<Content> getContents() {
		return contents;
	}

	public void setContents(List<Content> contents) {
		this.contents = contents;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}
}
