/*
 * Holds one user's profile and session fields: account, account name, nick name, avatar, birthday,
 * moble, occupation, qq, referral code, sex, sideline, token and user id. Every value is a plain
 * string with no validation, and each field starts null until its setter runs.
 */
package com.evdenex.bean.user;

public class UserBean {
	private String account_name;
	private String account;
	private String avatar;
	/**
	 * birthday and sex are free text here, so their format is only what the incoming data puts in.
	 */
	private String birthday;
	private String moble;
	private String nick_name;
	private String occupation;
	private String qq;
	private String referral_code;
	private String sex;
	private String sideline;
	/**
	 * token, user_id and moble share names with fields of the request parameter classes, which
	 * take them through their own setters; nothing links the copies, so a changed token has to be
	 * set again on each request object.
	 */
	private String token;
	private String user_id;

	public String getAccount_name() {
		return account_name;
	}

	public void setAccount_name(String account_name) {
		this.account_name = account_name;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getMoble() {
		return moble;
	}

	public void setMoble(String moble) {
		this.moble = moble;
	}

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public String getOccupation() {
		return occupation;
	}

	public void setOccupation(String occupation) {
		this.occupation = occupation;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public String getReferral_code() {
		return referral_code;
	}

	public void setReferral_code(String referral_code) {
		this.referral_code = referral_code;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getSideline() {
		return sideline;
	}

	public void setSideline(String sideline) {
		this.sideline = sideline;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
}
