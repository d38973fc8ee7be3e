/*
 * Groups an income summary into four nested parts (overview, monitor, media and share) plus a
 * result string. Each part is a plain field with a getter and setter, so any part is null until it
 * is set.
 */
package com.evdenex.bean.income;

public class IncomeBean {
	private OverviewBean overview;
	private MonitorBean monitor;
	private MediaBean media;
	private ShareBean share;
	/**
	 * The result is kept as raw text; none of its codes are interpreted here.
	 */
	private String result;

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public OverviewBean getOverview() {
		return overview;
	}

	public void setOverview(OverviewBean overview) {
		this.overview = overview;
	}

	public MonitorBean getMonitor() {
		return monitor;
	}

	public void setMonitor(MonitorBean monitor) {
		this.monitor = monitor;
	}

	public MediaBean getMedia() {
		return media;
	}

	public void setMedia(MediaBean media) {
		this.media = media;
	}

	public ShareBean getShare() {
		return share;
	}

	public void setShare(ShareBean share) {
		this.share = share;
	}

}
