/*
 * Has the same shape as TaskDataBean, with a result code, a page string and four lists. The lists
 * here hold ZhaoTaskBean entries instead of TaskBean.
 */
package com.evdenex.bean.other;

import java.util.List;

public class ZhaoTaskDataBean {
	private String result;// 1是成功,2是没有任务,3是今天已经有任务了,4参数不足,9执行异常
	private String page;
	private List<ZhaoTaskBean> inlist;
	private List<ZhaoTaskBean> outlist;
	private List<ZhaoTaskBean> history;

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

	/**
	 * Declared after the accessors; like the other three lists it starts null, so getList can
	 * return null.
	 */
	private List<ZhaoTaskBean> list;

}
