/*
 * Groups a page marker and result string with four separate lists of TaskBean; each list is stored
 * and returned by reference without copying.
 */
package com.evdenex.bean;

import java.util.List;

public class TaskDataBean {

	/**
	 * Held as text, so paging code must parse it.
	 */
	private String page;

	private List<TaskBean> inlist;

	private List<TaskBean> outlist;

	private List<TaskBean> history;
	
	private String result;

	
	public String getPage() {
		return page;
	}

	public void setPage(String page) {
		this.page = page;
	}

	public List<TaskBean> getInlist() {
		return inlist;
	}

	public void setInlist(List<TaskBean> inlist) {
		this.inlist = inlist;
	}

	public List<TaskBean> getOutlist() {
		return outlist;
	}

	public void setOutlist(List<TaskBean> outlist) {
		this.outlist = outlist;
	}

	public List<TaskBean> getHistory() {
		return history;
	}

	public void setHistory(List<TaskBean> history) {
		this.history = history;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	/**
	 * Declared after the accessors but behaves like the other lists: null until setList is called.
	 */
	private List<TaskBean> list;

	public List<TaskBean> getList() {
		return list;
	}

	public void setList(List<TaskBean> list) {
		this.list = list;
	}

}
