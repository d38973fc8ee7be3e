/*
 * Keeps the logged-in user's profile, session values, location and one-off guide flags in one
 * private preferences file named "userInfo", each getter falling back to a default when its key is
 * missing. Guide flags default to true and their save methods write false, so a screen reads true
 * until its save method has run once. Some writers open a fresh editor per call while others reuse
 * the editor made in the constructor; every write ends with a synchronous commit. Location strings
 * stored here are parsed as doubles by TaskUtils, so they must stay numeric.
 */
package com.evdenex.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.evdenex.EvdenexApplication;

/**
 * 保存用户登录信息
 */
public class SharePref {
    private SharedPreferences pref;
    /**
     * A single editor created once and shared by the profile and session save methods; each of
     * them commits right after its puts, so no half-written change is left pending for the next
     * caller.
     */
    private SharedPreferences.Editor editor;
    private final String USER_NAME = "userName";
    private final String PASSWORD = "password";
    private final String USERID = "userId";
    private final String ISLOGIN = "isLogin"; //false 未登录   true 已登录
    private final String ISFRIST = "isFristOpenApp"; //保存打开过APP的版本号
    private final String ISOPENFRIST = "isOpenFrist2"; //是否是第一次打开栏目
    public static final String USER_NICKNAME = "user_nickname";
    public static final String USER_IMAGE = "user_image";
    private final String NAME = "name";
    private final String PHONE = "phone";
    private final String ISFRISTINCOME = "isFrist_income";//是否是第一次进入收入界面
    private final String ISOPENFRISTITASKPREVIEW = "isFrist_open_task_preview";  //是否是第一次开启任务列表预览列表
    private final String ISLOGINOPENTASKLIST = "isLogin_openTaskList";  //是否是用户登录成功后第一次打开TASKLIST
    private final String ISFRISTITASK = "isFrist_task";  //是否是接到第一个任务
    private final String ISSHAKEFEEDBACK = "IsShakeFeedback";  //摇一摇是否激活反馈
    private final String ISFRISTPHOTO = "isFrist_photo";  //是否是第一次拍照
    private final String ISFRISTSHARETIP = "isFrist_SHARE_TIP";  //是否是第一次进入推荐

    public SharePref(Context pContext) {
        // Every instance opens the same "userInfo" file, so values saved through one instance are
        // read by any other.
        pref = pContext.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        editor = pref.edit();
    }

    public void clearAllDate() {
        // Removes every key, including the guide flags and the stored version, so afterwards each
        // flag reads true again and getIsFrist returns "0".
        pref.edit().clear().commit();
    }

    /**
     * 保存极光推送的状态  true打开  false 关闭
     */

    public void saveJpush(boolean isOn) {
        pref.edit().putBoolean("jPush", isOn).commit();
    }

    public boolean getJpush() {
        // With no saved choice, push counts as on.
        return pref.getBoolean("jPush", true);
    }

    //获取打开过APP的版本号，未打开过为"0"
    public String getIsFrist() {
        return pref.getString(ISFRIST, "0");
    }

    //保存第一次打开APP的状态
    public void saveFirst() {
        // Stores the running version name rather than a boolean, so after an upgrade the stored
        // value no longer equals the current version name until this is called again.
        pref.edit().putString(ISFRIST, EvdenexApplication.getInstance().getAppVersionName()).commit();
    }


    //保存第一次打开块儿的状态 true 是第一次打开  false 已经打开过
    public boolean getIsOpenFrist() {
        return pref.getBoolean(ISOPENFRIST, true);
    }

    public void saveOpenFirst() {
        // One-way: only testFirstTask or clearAllDate turns this flag back to true.
        pref.edit().putBoolean(ISOPENFRIST, false).commit();
    }

    //保存第一次看到推荐的状态 true 是第一次看到  false 已经看到过
    public boolean getIsShareTip() {
        return pref.getBoolean(ISFRISTSHARETIP, true);
    }

    public void saveShareTip() {
        pref.edit().putBoolean(ISFRISTSHARETIP, false).commit();
    }

    //保存第一次看到收入页状态  true 第一次   false 已经看到过
    public boolean getIsFristIncome() {
        return pref.getBoolean(ISFRISTINCOME, true);
    }

    public void saveFirstIncome() {
        pref.edit().putBoolean(ISFRISTINCOME, false).commit();
    }

    //保存第一次打开更多的状态  true 第一次   false 已经看到过
    public boolean getIsFristMore() {
        // The key is a literal here and in saveFirstMore, so both must be changed together.
        return pref.getBoolean("moreFirst", true);
    }

    public void saveFirstMore() {
        pref.edit().putBoolean("moreFirst", false).commit();
    }

    //保存第一次拍照的状态   true 是   false 不是
    public boolean getIsFristPhoto() {
        return pref.getBoolean(ISFRISTPHOTO, true);
    }

    public void saveFirstPhoto() {
        pref.edit().putBoolean(ISFRISTPHOTO, false).commit();
    }

    //保存第一次打开预览任务状态   true 是   false 不是
    public boolean getIsOpenFristTaskPreView() {
        return pref.getBoolean(ISOPENFRISTITASKPREVIEW, true);
    }

    public void saveOpenFirstTaskPreView() {
        pref.edit().putBoolean(ISOPENFRISTITASKPREVIEW, false).commit();
    }

    //保存是否是用户登录成功第一次打开TASKLIST   true 是   false 不是
    public boolean getIsLoginOpenFristTaskList() {
        return pref.getBoolean(ISLOGINOPENTASKLIST, true);
    }

    public void saveIsLoginOpenFristTaskList() {
        pref.edit().putBoolean(ISLOGINOPENTASKLIST, false).commit();
    }


    //保存接到第一个任务的状态   true 是   false 不是
    public boolean getIsFristTask() {
        return pref.getBoolean(ISFRISTITASK, true);
    }

    public void saveFirstTask() {
        pref.edit().putBoolean(ISFRISTITASK, false).commit();
    }

    //重置各引导状态，测试用
    public void testFirstTask() {
        // All five flags go through one editor and one commit, so they are written together; the
        // income, more, share-tip, task-list and push flags are left as they are.
        pref.edit().putBoolean(ISFRISTITASK, true).putBoolean("taskTip", true).putBoolean(ISFRISTPHOTO, true)
                .putBoolean(ISOPENFRISTITASKPREVIEW, true).putBoolean(ISOPENFRIST, true).commit();
    }

    //保存是否是第一次看到任务提示状态   true 是   false 不是
    public boolean getIsFristTaskTip() {
        return pref.getBoolean("taskTip", true);
    }

    public void saveFirstTaskTip() {
        pref.edit().putBoolean("taskTip", false).commit();
    }

    //极光推送
    public boolean getIsFirstJPush() {
        return pref.getBoolean("isJPush", true);
    }

    public void saveFirstJPush() {
        pref.edit().putBoolean("isJPush", false).commit();
    }

    //登录cookie字符串
    public void saveCookie(String cookie) {
        // Goes through the shared editor; getCookie reads the same key back.
        editor.putString("cookie", cookie);
        editor.commit();
    }

    //缓存token
    public String getToken() {
        // Returns an empty string when no token has been saved.
        return pref.getString("token", "");
    }
    public void saveToken(String token) {
        editor.putString("token", token);
        editor.commit();
    }

    //缓存referral_code
    public void saveUserReferralCode(String user_referral) {
        editor.putString("referral_code", user_referral);
        editor.commit();
    }
    public String getUserReferralCode() {
        return pref.getString("referral_code", "");
    }


    //侧线内容
    public void saveSideline(String user_referral) {
        editor.putString("sideline", user_referral);
        editor.commit();
    }
    public String getSideline() {
        return pref.getString("sideline", "");
    }
    public String getCookie() {
        return pref.getString("cookie", "");
    }

    /**
     * 保存经纬度
     *
     * @param lat
     * @param lng
     */
    public void saveLatLng(String lat, String lng) {
        // Both coordinates are put before one commit, so they are stored as a pair.
        editor.putString("lat", lat);
        editor.putString("lng", lng);
        editor.commit();
    }

    public String getLat() {
        // The default keeps the value parseable by Double.valueOf when no location has been saved;
        // the same holds for getLng.
        return pref.getString("lat", "32.040249");
    }

    public String getLng() {
        return pref.getString("lng", "118.784338");
    }

    //保存当前的CityCode
    public void saveCityCode(String cityCode) {
        editor.putString("cityCode", cityCode);
        editor.commit();
    }

    public String getCityCode() {
        // Returns an empty string until a city code is saved.
        return pref.getString("cityCode", "");
    }

    //保存当前的position
    public void savePosition(String position) {
        editor.putString("position", position);
        editor.commit();
    }

    public String getPosition() {
        return pref.getString("position", "");
    }


    //保存用户ID
    public void saveUserId(String userId) {
        editor.putString(USERID, userId);
        editor.commit();
    }

    public String getUserId() {
        return pref.getString(USERID, "");
    }

    //保存用户昵称
    public void saveNickName(String NickName) {
        editor.putString("nickName", NickName);
        editor.commit();
    }

    public String getNickName() {
        return pref.getString("nickName", "");
    }

    //保存手机号
    public void savePhone(String Phone) {
        editor.putString("phone", Phone);
        editor.commit();
    }

    public String getPhone() {
        return pref.getString("phone", "");
    }

    //保存性别
    public void saveSex(String sex) {
        editor.putString("sex", sex);
        editor.commit();
    }

    //保存生日
    public void saveBirthday(String birthday) {
        editor.putString("birthday", birthday);
        editor.commit();
    }

    //保存行业
    public String getJob() {
        return pref.getString("job", "");
    }

    public void saveJob(String job) {
        editor.putString("job", job);
        editor.commit();
    }

    public String getSex() {
        return pref.getString("sex", "");
    }

    public String getBirthday() {
        return pref.getString("birthday", "");
    }

    //保存qq
    public void saveQQ(String qq) {
        editor.putString("qq", qq);
        editor.commit();
    }

    public String getQQ() {
        return pref.getString("qq", "");
    }

    //保存头像URL
    public void saveUserImg(String userImg) {
        editor.putString("userImg", userImg);
        editor.commit();
    }

    public String getUserImg() {
        return pref.getString("userImg", "");
    }

    //用于记录账户方式 手机号（微信号、支付宝号）
    public void saveUserAcount(String userAcount) {
        editor.putString("userAcount", userAcount);
        editor.commit();
    }

    public String getUserAcount() {
        return pref.getString("userAcount", "");
    }

    //用于记录账户方式 (WECHAT ALIPAY)
    public void saveUserAcountName(String userAcount) {
        editor.putString("account_name", userAcount);
        editor.commit();
    }

    public String getUserAcountName() {
        return pref.getString("account_name", "");
    }


    //保存消息状态
    public void saveMessageFlag(Boolean flag) {
        // Unboxing a null flag here throws NullPointerException.
        editor.putBoolean("messageFlag", flag);
        editor.commit();
    }

    public Boolean getMessageFlag() {
        return pref.getBoolean("messageFlag", true);
    }

    //保存摇一摇是否激活反馈
    public boolean getIsShakeFeedback() {
        return pref.getBoolean(ISSHAKEFEEDBACK, true);
    }

    //切换摇一摇反馈状态
    public void saveShakeFeedback() {
        // Toggle: reads the current value with the same default of true as getIsShakeFeedback, so
        // the first call stores false and each later call flips it.
        boolean shakeFeedback = pref.getBoolean(ISSHAKEFEEDBACK, true);
        pref.edit().putBoolean(ISSHAKEFEEDBACK, !shakeFeedback).commit();
    }

    /**
     * 用于存储自定义key值，返回-999为不存在
     */
    public void saveXIntData(String key, int value) {
        // Any key passed here shares the file with every key above, so a key already holding a
        // non-int value makes getXIntData throw ClassCastException.
        editor.putInt(key, value);
        editor.commit();
    }

    public int getXIntData(String key) {
        // A stored value of -999 reads the same as a missing key.
        return pref.getInt(key, -999);
    }

}
