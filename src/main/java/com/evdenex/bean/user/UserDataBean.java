/*
 * Wraps a status string and one UserBean, which is null until setUser is called.
 */
package com.evdenex.bean.user;

public class UserDataBean {
	private String result;
	private UserBean user;

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public UserBean getUser() {
		return user;
	}

	public void setUser(UserBean user) {
		this.user = user;
	}
}
