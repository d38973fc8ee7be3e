/*
 * Gives older screens differently named methods that forward to the inherited SharePref getters
 * and setters, plus one flag written straight into the "userInfo" preferences. Some pairs forward
 * to the same call: getAvatar and getAvatarUrl both return getUserImg, and hideShareTip and
 * setShareTipClosed both call saveShareTip.
 */
package com.evdenex.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 旧版页面的用户信息，与SharePref读写同一个"userInfo"文件和相同的键
 */
public class UserSession extends SharePref {

	private SharedPreferences pref;

	public UserSession(Context context) {
		super(context);
		pref = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
	}

	public String getMobile() {
		return getPhone();
	}

	public String getRegionCode() {
		return getCityCode();
	}

	public String getLatitude() {
		return getLat();
	}

	public String getLongitude() {
		return getLng();
	}

	public String getAvatar() {
		return getUserImg();
	}

	public String getAvatarUrl() {
		return getUserImg();
	}

	public String getRealName() {
		return getUserAcountName();
	}

	public boolean isShowShareTip() {
		return getIsShareTip();
	}

	public void hideShareTip() {
		saveShareTip();
	}

	public void setShareTipClosed() {
		saveShareTip();
	}

	public boolean hasNewMessage() {
		return getMessageFlag();
	}

	public void setHasNewMessage(boolean flag) {
		saveMessageFlag(flag);
	}

	public boolean shouldShowTaskGuide() {
		return getIsFristTask();
	}

	public void markTaskGuideShown() {
		saveFirstTask();
	}

	/**
	 * Inverts the inherited getIsFristTaskTip value, so a stored true there reads here as not yet
	 * shown.
	 */
	public boolean hasShownTaskAim() {
		return !getIsFristTaskTip();
	}

	/**
	 * Uses this class's own handle on the same file to write false under "stepTip"; commit saves
	 * it synchronously.
	 */
	public void markStepTipShown() {
		pref.edit().putBoolean("stepTip", false).commit();
	}

	/** 与InfoActivity退出登录时清除的信息相同 */
	public void logout() {
		// Writes an empty string through eleven SharePref setters; the share-tip, message and task
		// flags are not touched here.
		saveUserId("");
		saveNickName("");
		savePhone("");
		saveQQ("");
		saveSex("");
		saveBirthday("");
		saveUserAcount("");
		saveUserImg("");
		saveJob("");
		saveUserReferralCode("");
		saveSideline("");
	}
}
