/*
 * Drives third-party binding on BindListActivity and account cancellation from InfoActivity
 * through LogoffAccountActivity to AuthConfirmActivity, checking both what the screens show and
 * what the backend then holds. TaskFlowTest.user supplies the account and returns its phone; its
 * server and session helpers send requests with that account's session. Host.follow opens each
 * screen from the intent the previous one started, so the flow runs in the order a user would go.
 * Each refusal along the way (a wrong code, the agreement not accepted, a cancelled sign-in) is
 * checked to leave the state as it was.
 */
package com.evdenex;

import static com.evdenex.AccountTest.assertHome;
import static com.evdenex.AccountTest.fill;
import static com.evdenex.AccountTest.spf;
import static com.evdenex.AccountTest.toast;
import static com.evdenex.TaskFlowTest.server;
import static com.evdenex.TaskFlowTest.session;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.TextView;

import com.evdenex.activity.AuthConfirmActivity;
import com.evdenex.activity.BindListActivity;
import com.evdenex.activity.InfoActivity;
import com.evdenex.activity.LogoffAccountActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Third-party bindings and the cancellation of the account. */
@RunWith(RobolectricTestRunner.class)
public class BindAndCancelTest {

	/**
	 * The status text of one platform's row.
	 */
	static String label(BindListActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void boundPlatformIsUnboundAndABindingWhoseSignInIsCancelledLeavesTheScreen() throws Exception {
		// The binding is made on the server before the screen opens, so the status shown must come
		// from the server's list; platform "2" is the one shown on weixin_tv.
		TaskFlowTest.user();
		// bound earlier, on another device
		assertEquals("success", server("/user/bind/", session("thirdPlatform", "2", "access_token", "wx-openid-1"))
				.getAsJsonObject("data").get("result").getAsString());
		final BindListActivity bind = Robolectric.buildActivity(BindListActivity.class).setup().get();
		// The list loads in the background, so the label is polled for up to 5 s.
		assertTrue(Host.runUntil(() -> "已授权".equals(label(bind, R.id.weixin_tv)), 5000));
		assertFalse("已授权".equals(label(bind, R.id.qq_tv)));

		bind.findViewById(R.id.weixin_layout).performClick();
		// Tapping a bound row asks for confirmation; commit_tv confirms the unbinding.
		Host.tapDialog(R.id.commit_tv);
		assertTrue(toast("解绑成功"));
		assertEquals("未授权", label(bind, R.id.weixin_tv));
		// The server's binding list is empty afterwards.
		assertEquals(0, server("/user/bind/list/", session()).getAsJsonArray("data").size());

		// signing in with QQ goes to the Umeng stand-in, which cancels
		bind.findViewById(R.id.qq_layout).performClick();
		// A cancelled sign-in only shows a toast: the screen stays open and the QQ label stays
		// unbound.
		assertTrue(toast("授权取消"));
		assertFalse(bind.isFinishing());
		assertFalse("已授权".equals(label(bind, R.id.qq_tv)));
	}

	@Test
	public void cancelledAccountIsLoggedOutAndGoneFromTheServer() throws Exception {
		String phone = TaskFlowTest.user();
		InfoActivity info = Robolectric.buildActivity(InfoActivity.class).setup().get();
		info.findViewById(R.id.logout_layout).performClick();
		// The logout row starts LogoffAccountActivity; follow opens it from that intent.
		LogoffAccountActivity logoff = (LogoffAccountActivity) Host.follow(Host.next(info, 1000));
		logoff.findViewById(R.id.btn_apply_logoff).performClick();
		// Without the agreement ticked, applying only shows this toast.
		assertEquals("请阅读并接受《用户注销协议》", ShadowToast.getTextOfLatestToast());
		((CheckBox) logoff.findViewById(R.id.checkbox)).setChecked(true);
		// With it ticked a dialog appears, and its negative button is the one that goes on to the
		// code screen.
		logoff.findViewById(R.id.btn_apply_logoff).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		AuthConfirmActivity auth = (AuthConfirmActivity) Host.follow(Host.next(logoff, 1000));

		auth.findViewById(R.id.auth_code_btn).performClick();
		assertTrue(toast("获取验证码成功"));
		String code = Host.call("/_stub/sms?moble=" + phone);
		// A code that surely differs from the real one: "000000", or "111111" when the real code
		// is "000000"; e.g. real "483920" gets "000000".
		fill(auth, R.id.auth_code_et, code.equals("000000") ? "111111" : "000000");
		auth.findViewById(R.id.auth_confirm_btn).performClick();
		assertTrue(toast("验证码错误"));
		// A wrong code keeps the session.
		assertFalse(spf().getUserId().isEmpty());

		fill(auth, R.id.auth_code_et, code);
		auth.findViewById(R.id.auth_confirm_btn).performClick();
		Intent home = Host.next(auth, 5000);
		assertHome(home);
		assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertEquals("账户已注销", ShadowToast.getTextOfLatestToast());
		assertEquals("", spf().getUserId());
		assertEquals("", spf().getPhone());
		// Logging in on the cancelled account returns result "canceled", and the app's login
		// screen opens nothing.
		assertTrue(Host.call("/user/login/", "moble", phone, "password", "123456").contains("\"result\":\"canceled\""));
		assertNull(Host.logIn(phone, "123456"));
	}
}
