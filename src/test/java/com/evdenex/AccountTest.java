/*
 * Drives the account screens under Robolectric as a user would, typing into fields and tapping
 * buttons, then checks both the SharePref session the app stores and what the backend answers
 * through Host.call. The helpers read Robolectric's static "latest toast" and "latest dialog", so
 * each check sees only what the app showed last. toast waits by pumping the main looper through
 * Host.runUntil, which lets background replies arrive. Four of the tests register a fresh account
 * with Host.newUser, so they never share a phone number, and every SMS code is read back from the
 * backend's /_stub/sms path.
 */
package com.evdenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.evdenex.activity.ChangePwdActivity;
import com.evdenex.activity.FindPwdActivity;
import com.evdenex.activity.HomeActivity;
import com.evdenex.activity.InfoActivity;
import com.evdenex.activity.RegisterActivity;
import com.evdenex.util.SharePref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The account jobs: log in, register, reset and change the password, edit the profile, log out. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/**
	 * True as soon as the latest toast equals text, false after 5 s; only the newest toast counts,
	 * so an earlier match that was followed by another toast is missed.
	 */
	static boolean toast(String text) throws Exception {
		return Host.runUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), 5000);
	}

	static void fill(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Types into the latest dialog's field and taps its confirm button. */
	static void answer(String text) {
		// A null text only taps confirm, for dialogs with no field to type into or whose field was
		// filled beforehand.
		if (text != null) {
			((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.num_et)).setText(text);
		}
		ShadowDialog.getLatestDialog().findViewById(R.id.commit_tv).performClick();
	}

	/**
	 * A new SharePref each call, so callers see the values stored at that moment, after logouts
	 * and logins.
	 */
	static SharePref spf() {
		return new SharePref(RuntimeEnvironment.getApplication());
	}

	static void assertHome(Intent intent) {
		// The failure message carries the latest toast, which usually holds the server's reason
		// when no screen opened.
		assertNotNull("no screen opened: " + ShadowToast.getTextOfLatestToast(), intent);
		assertEquals(HomeActivity.class.getName(), intent.getComponent().getClassName());
	}

	/** Fills phone and password on a register-like screen, asks for the SMS code and types the one the server sent. */
	static void codeAndPassword(Activity a, String phone, String password) throws Exception {
		// The phone must be filled before the code button is tapped, since the code is requested
		// for that number.
		fill(a, R.id.et_phone, phone);
		a.findViewById(R.id.register_code_btn).performClick();
		assertTrue(ShadowToast.getTextOfLatestToast(), toast("获取验证码成功"));
		// The code is fetched only after the success toast, by which point the backend has issued
		// it for this phone.
		fill(a, R.id.et_code, Host.call("/_stub/sms?moble=" + phone));
		fill(a, R.id.et_password, password);
	}

	@Test
	public void loginStoresTheUserAndOpensHome() throws Exception {
		// An account the backend already holds; user id 1 and the profile checked below belong to
		// it.
		assertHome(Host.logIn("13800000000", "123456"));
		SharePref spf = spf();
		assertEquals("1", spf.getUserId());
		assertEquals("13800000000", spf.getPhone());
		assertEquals("测试用户", spf.getNickName());
		assertEquals("test@alipay.example", spf.getUserAcount());
		// The token saved at login is accepted by the server: overview answers resultCode "0".
		assertTrue(Host.call("/user/overview/", "moble", spf.getPhone(), "user_id", "1", "token", spf.getToken())
				.contains("\"resultCode\":\"0\""));
	}

	@Test
	public void registerWithTheSmsCodeLogsTheNewUserIn() throws Exception {
		// This test does not go through Host.logIn, which would set up the backend and device, so
		// it does so itself.
		Host.backend();
		Host.device();
		// Random 11-digit phone: e.g. Math.random() 0.0123 gives 1230000, padded by %08d to
		// "01230000", so "13501230000".
		String phone = String.format("135%08d", (long) (Math.random() * 1e8));
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		codeAndPassword(reg, phone, "pass1234");
		((CheckBox) reg.findViewById(R.id.register_checkbox)).setChecked(true);
		// The checkbox is ticked beforehand, so the tap goes on to register.
		reg.findViewById(R.id.register_btn).performClick();
		assertHome(Host.next(reg, 5000));
		assertEquals(phone, spf().getPhone());
		assertFalse(spf().getUserId().isEmpty());
		assertTrue(reg.isFinishing());
	}

	@Test
	public void findPasswordResetsItAndLogsIn() throws Exception {
		String phone = Host.newUser("");
		FindPwdActivity find = Robolectric.buildActivity(FindPwdActivity.class).setup().get();
		codeAndPassword(find, phone, "newpass1");
		find.findViewById(R.id.register_btn).performClick();
		assertHome(Host.next(find, 5000));
		assertEquals(phone, spf().getPhone());
		// Host.logIn returns null when the login screen opens nothing, so the old password is
		// refused.
		assertNull(Host.logIn(phone, "123456"));
		assertHome(Host.logIn(phone, "newpass1"));
	}

	@Test
	public void nicknameAndSexChangedOnInfoReachTheServer() throws Exception {
		String phone = Host.newUser("");
		Host.logIn(phone, "123456");
		InfoActivity info = Robolectric.buildActivity(InfoActivity.class).setup().get();
		info.findViewById(R.id.name_layout).performClick();
		answer("小明");
		assertTrue(toast("保存成功"));
		assertEquals("小明", ((TextView) info.findViewById(R.id.nick_name_tv)).getText().toString());
		assertEquals("小明", spf().getNickName());
		// Without this reset the earlier save toast would still be the latest, and toast() below
		// would pass without the sex being saved.
		ShadowToast.reset();
		info.findViewById(R.id.sex_layout).performClick();
		// The second option is expected to show as female and be stored on the server as sex "1".
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_option_two).performClick();
		assertTrue(toast("保存成功"));
		assertEquals("女", ((TextView) info.findViewById(R.id.sex_tv)).getText().toString());
		// The login reply carries the user's profile, so it shows what the server actually holds.
		String user = Host.call("/user/login/", "moble", phone, "password", "123456");
		assertTrue(user, user.contains("\"nick_name\":\"小明\"") && user.contains("\"sex\":\"1\""));
	}

	@Test
	public void changePasswordAfterTheOldOneLogsOut() throws Exception {
		String phone = Host.newUser("");
		Host.logIn(phone, "123456");
		InfoActivity info = Robolectric.buildActivity(InfoActivity.class).setup().get();
		info.findViewById(R.id.password_layout).performClick();
		// The correct old password in the dialog leads on to ChangePwdActivity.
		answer("123456");
		Intent next = Host.next(info, 5000);
		assertEquals(ChangePwdActivity.class.getName(), next.getComponent().getClassName());
		// The started intent is passed on, so its extras reach the new screen.
		ChangePwdActivity change = Robolectric.buildActivity(ChangePwdActivity.class, next).setup().get();
		fill(change, R.id.password_et, "abc12345");
		fill(change, R.id.confrim_password_et, "abc12345");
		change.findViewById(R.id.right_layout).performClick();
		next = Host.next(change, 5000);
		assertHome(next);
		assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertEquals("", spf().getUserId());
		assertEquals(3, EvdenexApplication.getInstance().getNum());
		assertNull(Host.logIn(phone, "123456"));
		assertHome(Host.logIn(phone, "abc12345"));
	}

	@Test
	public void logoutClearsTheSessionOnBothSides() throws Exception {
		String phone = Host.newUser("");
		Host.logIn(phone, "123456");
		// Read before logout, because logout clears them from SharePref.
		String token = spf().getToken(), userId = spf().getUserId();
		InfoActivity info = Robolectric.buildActivity(InfoActivity.class).setup().get();
		info.findViewById(R.id.right_layout).performClick();
		answer(null);
		Intent next = Host.next(info, 5000);
		assertHome(next);
		assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertEquals("", spf().getUserId());
		assertEquals("", spf().getPhone());
		assertTrue(info.isFinishing());
		// The old token now gets resultCode "1", so the server ended the session too.
		assertTrue(Host.call("/user/overview/", "moble", phone, "user_id", userId, "token", token).contains("\"resultCode\":\"1\""));
	}
}
