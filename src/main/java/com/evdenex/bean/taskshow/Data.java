/*
 * Groups a list of Content items with one TaskDetails under restrain; unlike the types it holds,
 * it is not Serializable.
 */
package com.evdenex.bean.taskshow;

import java.util.List;

public class Data {
	private List<Content> contents;
	private TaskDetails restrain;

	public List<Content> getContents() {
		return contents;
	}

	public void setContents(List<Content> contents) {
		this.contents = contents;
	}

	public TaskDetails getRestrain() {
		return restrain;
	}

	public void setRestrain(TaskDetails restrain) {
		this.restrain = restrain;
	}
}
