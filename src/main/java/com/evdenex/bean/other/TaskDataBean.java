/*
 * Wraps a task list response: a result code, a page string and four TaskBean lists (inlist,
 * outlist, history and list). Each field is null until it is set.
 */
package com.evdenex.bean.other;

import java.util.List;

public class TaskDataBean {
	private String result;// 1是成功,2是没有任务,3是今天已经有任务了,4参数不足,9执行异常
	/**
	 * The page is text, so paging code must parse it before doing any arithmetic.
	 */
	private String page;

	public String getPage() {
		return page;
	}

	public void setPage(String page) {
		this.page = page;
	}

	/**
	 * The list fields are split between this spot and the end of the class; declaration order does
	 * not affect access.
	 */
	private List<TaskBean> inlist;
	private List<TaskBean> outlist;
	private List<TaskBean> history;

	/**
	 * Any of the four lists may be null if the setter was never called, so check before iterating.
	 */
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

	public List<TaskBean> getList() {
		return list;
	}

	public void setList(List<TaskBean> list) {
		this.list = list;
	}

	private List<TaskBean> list;

}
