/*
 * Robolectric tests of account rules. Each case triggers a failing login, registration, code
 * request, password change or profile edit, asserts the toast text, and then checks through Host
 * that nothing changed, such as an empty stored session or the old password still logging in.
 */
package com.evdenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.evdenex.activity.ChangePwdActivity;
import com.evdenex.activity.InfoActivity;
import com.evdenex.activity.RegisterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The rules the account jobs rest on: the server's status words reach the screen, codes and sessions are checked. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {

	@Test
	public void wrongPasswordOrUnknownPhoneGetTheServersTipAndNoSession() throws Exception {
		// Tries a wrong password for an existing number, then an unknown number; after each, the
		// stored user id and token stay empty.
		assertNull(Host.logIn("13800000000", "654321"));
		assertTrue(AccountTest.toast("手机号或密码不正确，请重新填写。"));
		assertEquals("", AccountTest.spf().getUserId());
		assertNull(Host.logIn("13000000009", "123456"));
		assertTrue(AccountTest.toast("该账号不存在。"));
		assertEquals("", AccountTest.spf().getToken());
	}

	@Test
	public void wrongSmsCodeOrUntickedAgreementRegisterNobody() throws Exception {
		Host.backend();
		Host.device();
		// Uses a fresh 135 number per run: the random part is zero-padded to 8 digits, so
		// 0.00123456 gives 13500123456.
		String phone = String.format("135%08d", (long) (Math.random() * 1e8));
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		AccountTest.codeAndPassword(reg, phone, "pass1234");
		// With the agreement unticked, the register click is refused before the code is checked.
		reg.findViewById(R.id.register_btn).performClick();
		assertTrue(AccountTest.toast("请阅读并接受《用户协议》和《隐私协议》"));
		String code = ((EditText) reg.findViewById(R.id.et_code)).getText().toString();
		// Enters the next code modulo a million, so it is always wrong yet still six digits:
		// 999999 becomes 000000.
		AccountTest.fill(reg, R.id.et_code, String.format("%06d", (Integer.parseInt(code) + 1) % 1000000));
		((CheckBox) reg.findViewById(R.id.register_checkbox)).setChecked(true);
		reg.findViewById(R.id.register_btn).performClick();
		assertTrue(AccountTest.toast("验证码错误或过期"));
		assertNull(Host.next(reg, 200));
		// A login with the new number answers notexist, so no account was created.
		assertTrue(Host.call("/user/login/", "moble", phone, "password", "pass1234").contains("notexist"));
	}

	@Test
	public void codesForTakenPhonesAndPastTheDailyLimitAreRefused() throws Exception {
		Host.backend();
		Host.device();
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		AccountTest.fill(reg, R.id.et_phone, "13900000000");
		reg.findViewById(R.id.register_code_btn).performClick();
		assertTrue(AccountTest.toast("手机号已注册"));
		// The button stays enabled after a refusal.
		assertTrue(reg.findViewById(R.id.register_code_btn).isEnabled());

		String phone = String.format("135%08d", (long) (Math.random() * 1e8));
		// Three regist requests spend the number's allowance beforehand, so the screen's own
		// request is the one past the daily limit.
		for (int i = 0; i < 3; i++) {
			Host.call("/user/identify/", "type", "regist", "receive", phone);
		}
		AccountTest.fill(reg, R.id.et_phone, phone);
		reg.findViewById(R.id.register_code_btn).performClick();
		assertTrue(AccountTest.toast("今日获取验证码次数已达上限"));
		assertTrue(reg.findViewById(R.id.register_code_btn).isEnabled());
	}

	@Test
	public void passwordChangeNeedsTheOldPasswordAndAMatchingConfirmation() throws Exception {
		String phone = Host.newUser("");
		Host.logIn(phone, "123456");
		InfoActivity info = Robolectric.buildActivity(InfoActivity.class).setup().get();
		info.findViewById(R.id.password_layout).performClick();
		// The old password is 123456, so an answer with one extra digit must fail the check.
		AccountTest.answer("1234567");
		assertTrue(AccountTest.toast("旧密码验证失败"));
		assertNull(Host.next(info, 200));

		ChangePwdActivity change = Robolectric.buildActivity(ChangePwdActivity.class).setup().get();
		AccountTest.fill(change, R.id.password_et, "abc12345");
		AccountTest.fill(change, R.id.confrim_password_et, "abc12346");
		change.findViewById(R.id.right_layout).performClick();
		assertEquals("两次填写的密码不相同", ShadowToast.getTextOfLatestToast());
		// A mismatch clears the confirmation field, and the old password still logs in afterwards.
		assertEquals("", ((EditText) change.findViewById(R.id.confrim_password_et)).getText().toString());
		assertNull(Host.next(change, 500));
		assertTrue(Host.call("/user/login/", "moble", phone, "password", "123456").contains("\"result\":\"success\""));
	}

	@Test
	public void profileChangesWithAStaleSessionAreRefused() throws Exception {
		String phone = Host.newUser("");
		Host.logIn(phone, "123456");
		InfoActivity info = Robolectric.buildActivity(InfoActivity.class).setup().get();
		// Logging in again from outside after the screen opened leaves the screen with an older
		// session, which is the stale case under test.
		Host.call("/user/login/", "moble", phone, "password", "123456");
		info.findViewById(R.id.name_layout).performClick();
		AccountTest.answer("小红");
		assertTrue(AccountTest.toast("保存失败"));
		// The nickname changes neither on screen nor on the server, which still returns the
		// default name.
		assertTrue(!"小红".equals(((TextView) info.findViewById(R.id.nick_name_tv)).getText().toString()));
		assertTrue(Host.call("/user/login/", "moble", phone, "password", "123456").contains("\"nick_name\":\"用户"));
	}
}
