/*
 * Holds five string values, one for each task kind named in the field comments. Each has a plain
 * getter and setter, none is parsed, and a null means the value was never set.
 */
package com.evdenex.bean.other;

public class BadgeBean {
	// 调研
	private String survey;
	// 监播
	private String monitor;
	// 采集
	private String collect;
	// 分享
	private String share;
	// 审核
	private String inspecte;

	/**
	 * The accessors are listed in a different order from the fields; that order has no effect on
	 * behaviour.
	 */
	public String getCollect() {
		return collect;
	}

	public void setCollect(String collect) {
		this.collect = collect;
	}

	public String getInspecte() {
		return inspecte;
	}

	public void setInspecte(String inspecte) {
		this.inspecte = inspecte;
	}

	public String getMonitor() {
		return monitor;
	}

	public void setMonitor(String monitor) {
		this.monitor = monitor;
	}

	public String getShare() {
		return share;
	}

	public void setShare(String share) {
		this.share = share;
	}

	public String getSurvey() {
		return survey;
	}

	public void setSurvey(String survey) {
		this.survey = survey;
	}

}
