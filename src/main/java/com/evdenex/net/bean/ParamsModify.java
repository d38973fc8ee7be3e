/*
 * Holds the values for the POST to the user modify path: moble and token, a type field, and one
 * String field for each value that can be changed. setUpdateParamType routes a type name and a
 * value to the matching field, so a caller can fill one changeable field from a name chosen at run
 * time. The routing does not reach account, account_name, identify_code or password; those are set
 * only through their own setters.
 */
package com.evdenex.net.bean;

import com.lidroid.xutils.http.client.HttpRequest;
import com.evdenex.R;
import com.evdenex.net.ParamsField;
import com.evdenex.net.URLMsg;

@URLMsg(httpMethod = HttpRequest.HttpMethod.POST, path = "https://service.app.example/user/modify/", id = R.id.params_modify)
public class ParamsModify {

	/**
	 * moble : moble token : token type : type account : account avatar : avatar
	 * qq : qq nick_name : nick_name occupation : occupation sex : sex
	 */

	// *手机号
	@ParamsField(pName = "moble")
	private String moble;
	// *校验码
	@ParamsField(pName = "token")
	private String token;
	// *修改的类型
	@ParamsField(pName = "type")
	private String type;

	@ParamsField(pName = "account")
	private String account;

	@ParamsField(pName = "avatar")
	private String avatar;
	@ParamsField(pName = "qq")
	private String qq;
	@ParamsField(pName = "nick_name")
	private String nick_name;
	@ParamsField(pName = "occupation")
	private String occupation;
	@ParamsField(pName = "sex")
	private String sex;
	@ParamsField(pName = "sideline")
	private String sideline;
	@ParamsField(pName = "account_name")
	private String account_name;

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

    /**
     * Java lets this field be declared after the getter and setter that use it; field order does
     * not change their behaviour.
     */
    @ParamsField(pName = "birthday")
	private String birthday;

	public void setSideline(String sideline) {
		this.sideline = sideline;
	}

	public String getSideline() {
		return sideline;
	}

	public void setAccount_name(String account_name) {
		this.account_name = account_name;
	}

	public String getAccount_name() {
		return account_name;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getMoble() {
		return moble;
	}

	public void setMoble(String moble) {
		this.moble = moble;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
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

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	/**
	 * new_moble can be set through setNew_moble or through setUpdateParamType with the name
	 * new_moble.
	 */
	@ParamsField(pName = "new_moble")
	private String new_moble;
	@ParamsField(pName = "identify_code")
	private String identify_code;// 验证码
	@ParamsField(pName = "password")
	private String password;

	public void setNew_moble(String new_moble) {
		this.new_moble = new_moble;
	}

	public String getNew_moble() {
		return new_moble;
	}

	public void setIdentify_code(String identify_code) {
		this.identify_code = identify_code;
	}

	public String getIdentify_code() {
		return identify_code;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * Compares type against eight fixed names in turn and calls the matching setter with value.
	 * The first match wins and the rest are skipped. Example: ("qq", "12345") sets qq to "12345"
	 * and leaves every other field as it was. A name that matches none, such as "account" or
	 * "password", changes nothing. A null type throws NullPointerException at the first equals
	 * call. The type field itself is not set here; setType is a separate call.
	 */
	public void setUpdateParamType(String type, String value) {

		// Matching is exact and case sensitive, as String.equals is, so "QQ" or "Avatar" would
		// match nothing.
		if (type.equals("avatar"))
			this.setAvatar(value);
		else if (type.equals("qq"))
			this.setQq(value);
		else if (type.equals("nick_name")) {
			this.setNick_name(value);
		} else if (type.equals("occupation")) {
			this.setOccupation(value);
		} else if (type.equals("sex")) {
			this.setSex(value);
		} else if (type.equals("new_moble")) {
			this.setNew_moble(value);
		}else if(type.equals("sideline")){
			this.setSideline(value);
		}else if(type.equals("birthday")){
			this.setBirthday(value);
		}

	}
}
