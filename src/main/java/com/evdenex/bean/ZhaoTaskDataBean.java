/*
 * Same layout as the task data holder but with lists of ZhaoTaskBean: page and result strings plus
 * four lists, each stored and handed back by reference.
 */
package com.evdenex.bean;

import java.util.List;

public class ZhaoTaskDataBean {
	/**
	 * Page and result are text and default to null when unset.
	 */
	private String page;

	private List<ZhaoTaskBean> inlist;

	private List<ZhaoTaskBean> outlist;

	private List<ZhaoTaskBean> history;

	/**
	 * A caller that mutates a returned list changes this object's contents too, since no copy is
	 * made.
	 */
	private List<ZhaoTaskBean> list;

	private String result;
	
	public List<ZhaoTaskBean> getInlist() {
		return inlist;
	}

	public void setInlist(List<ZhaoTaskBean> inlist) {
		this.inlist = inlist;
	}

	public List<ZhaoTaskBean> getOutlist() {
		return outlist;
	}

	public void setOutlist(List<ZhaoTaskBean> outlist) {
		this.outlist = outlist;
	}

	public List<ZhaoTaskBean> getHistory() {
		return history;
	}

	public void setHistory(List<ZhaoTaskBean> history) {
		this.history = history;
	}

	public String getPage() {
		return page;
	}

	public void setPage(String page) {
		this.page = page;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public List<ZhaoTaskBean> getList() {
		return list;
	}

	public void setList(List<ZhaoTaskBean> list) {
		this.list = list;
	}
}
