/*
 * Drives the income screens under Robolectric against the test backend. It logs in a seeded user,
 * reads the balance label, goes through the withdrawal or phone top-up dialog, and checks that the
 * label drops by the amount taken. The Me tab check fetches the user overview from the server and
 * compares it with the tab's labels. Labels fill only after network replies, so each check polls
 * with Host.runUntil before it reads a view.
 */
package com.evdenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.evdenex.activity.HomeActivity;
import com.evdenex.activity.MyIncomeActivity;
import com.evdenex.util.SharePref;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

/** The Me tab's overview and the balance: withdrawal to Alipay and phone top-up. */
@RunWith(RobolectricTestRunner.class)
public class IncomeTest {

	/**
	 * A missing id gives a NullPointerException, and a view that is not a TextView gives a
	 * ClassCastException.
	 */
	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** MyIncomeActivity of the seeded user with a balance, once its balance is shown. */
	static MyIncomeActivity income() throws Exception {
		Host.logIn("13700000000", "123456");
		MyIncomeActivity a = Robolectric.buildActivity(MyIncomeActivity.class).setup().get();
		// The label counts as loaded once it holds a decimal point, which a two-decimal amount
		// always has.
		assertTrue(Host.runUntil(() -> text(a, R.id.money_tv).contains("."), 5000));
		return a;
	}

	static void balanceBecomes(MyIncomeActivity a, double v) throws Exception {
		// Locale.US keeps the separator a dot on any default locale, so 123.4 minus 10 gives
		// "113.40".
		String want = String.format(Locale.US, "%.2f", v);
		Host.runUntil(() -> want.equals(text(a, R.id.money_tv)), 5000);
		// The poll's own result is ignored, so on a timeout this assertion reports the expected
		// and the actual text.
		assertEquals(want, text(a, R.id.money_tv));
	}

	@Test
	public void meTabShowsTheServersOverview() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, Host.logIn("13800000000", "123456")).setup().get();
		home.findViewById(R.id.my_layout).performClick();
		Activity me = home.getLocalActivityManager().getCurrentActivity();
		SharePref spf = AccountTest.spf();
		// The expected figures come from the same endpoint and session as the tab, so they follow
		// the server's current state rather than constants.
		JsonObject info = JsonParser.parseString(Host.call("/user/overview/", "moble", spf.getPhone(), "user_id", spf.getUserId(),
				"token", spf.getToken())).getAsJsonObject().getAsJsonObject("data").getAsJsonObject("info");
		String balance = "￥" + info.get("balance").getAsString();
		// Only the balance is polled; the other labels are read once it matches.
		Host.runUntil(() -> balance.equals(text(me, R.id.balance_tv)), 5000);
		assertEquals(balance, text(me, R.id.balance_tv));
		assertEquals("￥" + info.get("income").getAsString(), text(me, R.id.income_tv));
		assertEquals(info.get("coupon").getAsString() + "张", text(me, R.id.red_package_num));
		assertEquals("测试用户", text(me, R.id.name_tv));
		assertEquals("13800000000", text(me, R.id.phone_tv));
	}

	@Test
	public void withdrawWholeYuanLowersTheBalance() throws Exception {
		MyIncomeActivity a = income();
		double before = Double.parseDouble(text(a, R.id.money_tv));
		a.findViewById(R.id.withdraw_btn).performClick();
		assertTrue(Host.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("old@alipay.example"));
		AccountTest.answer("10");
		assertTrue(AccountTest.toast("您的提现申请已提交，请耐心等待通知"));
		balanceBecomes(a, before - 10);
	}

	@Test
	public void phoneTopUpLowersTheBalance() throws Exception {
		MyIncomeActivity a = income();
		double before = Double.parseDouble(text(a, R.id.money_tv));
		a.findViewById(R.id.chonghuafei_btn).performClick();
		assertEquals("13700000000", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.photo_et)).getText().toString());
		// The second amount option is the one worth 50, as the balance check below shows.
		ShadowDialog.getLatestDialog().findViewById(R.id.select_two_tv).performClick();
		AccountTest.answer(null);
		assertTrue(AccountTest.toast("您的充值申请已提交，请耐心等待通知"));
		balanceBecomes(a, before - 50);
		// The top-up must then be listed among pending spending, as 50.00 with its application
		// text.
		TaskFlowTest.tap(a.getWindow().getDecorView(), "支出中");
		Activity pending = Host.follow(Host.next(a, 1000));
		assertEquals("50.00", text(pending, R.id.money_tv));
		TaskFlowTest.await(pending, "申请充话费50.00元");
	}
}
