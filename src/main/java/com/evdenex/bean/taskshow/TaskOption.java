/*
 * Describes one selectable option with an id, a title, an image address and a skipto value, all
 * strings; it is Serializable and is listed in FieldOption.options.
 */
package com.evdenex.bean.taskshow;

public class TaskOption implements java.io.Serializable {
	private String img_url;
	private String option_id;
	private String option_title;
	/**
	 * An option carries its own skipto, apart from the field-level skipto in FieldOption.
	 */
	private String skipto;

	public String getImg_url() {
		return img_url;
	}

	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}

	public String getOption_id() {
		return option_id;
	}

	public void setOption_id(String option_id) {
		this.option_id = option_id;
	}

	public String getOption_title() {
		return option_title;
	}

	public void setOption_title(String option_title) {
		this.option_title = option_title;
	}

	public String getSkipto() {
		return skipto;
	}

	public void setSkipto(String skipto) {
		this.skipto = skipto;
	}
}
