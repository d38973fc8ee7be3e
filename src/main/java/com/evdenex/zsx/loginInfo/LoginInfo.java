package com.evdenex.zsx.loginInfo;

/**
 * Keys of the login and location values kept by EvdenexApplication.put/get.
 */
public class LoginInfo {
    public static final String KEY_LONGITUDE = "longitude";
    public static final String KEY_LATITUDE = "latitude";
    public static final String KEY_USERPHONE = "userPhone";
    public static final String KEY_USERNAME = "userName";
    public static final String KEY_LOGIN_TIME = "loginTime";
}
