/*
 * Holds one platform type as a String, null until set, unchecked.
 */
package com.evdenex.bean.bind;

public class BindListData {
	private String platform_type;

	public String getPlatform_type() {
		return platform_type;
	}

	public void setPlatform_type(String platform_type) {
		this.platform_type = platform_type;
	}
}
