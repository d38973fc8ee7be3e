/*
 * Checks the client-side limits on MyIncomeActivity's withdraw and top-up dialogs, and that
 * SignActivity passes on the server's refusal of a second sign-in on the same day. balance reads
 * the balance through /balance/income/ with the stored session. The tests compare it before and
 * after, confirming that a refused action moved no money.
 */
package com.evdenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import com.evdenex.activity.MyIncomeActivity;
import com.evdenex.activity.SignActivity;
import com.evdenex.util.SharePref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The rules the balance and sign-in rest on: whole yuan from 10, no more than the balance, a valid phone, one sign-in a day. */
@RunWith(RobolectricTestRunner.class)
public class IncomeRulesTest {

	static String balance() throws Exception {
		SharePref spf = AccountTest.spf();
		String o = Host.call("/balance/income/", "moble", spf.getPhone(), "user_id", spf.getUserId(), "token", spf.getToken());
		// (?s) lets .* span line breaks, and the greedy prefix keeps the last "balance" value:
		// {"data":{"balance":"12.50"}} gives "12.50"; with no match the whole reply comes back
		// unchanged.
		return o.replaceAll("(?s).*\"balance\":\"([^\"]*)\".*", "$1");
	}

	@Test
	public void withdrawalNeedsWholeYuanFromTenWithinTheBalance() throws Exception {
		Host.logIn(Host.newUser(""), "123456");
		String before = balance();
		MyIncomeActivity a = Robolectric.buildActivity(MyIncomeActivity.class).setup().get();
		// A new account's balance starts at 0.00.
		assertTrue(Host.runUntil(() -> "0.00".equals(IncomeTest.text(a, R.id.money_tv)), 5000));
		a.findViewById(R.id.withdraw_btn).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		// 9 is below ten and 10.5 is not whole; both give the same toast and leave the dialog open
		// for another try.
		for (String amount : new String[]{"9", "10.5"}) {
			AccountTest.answer(amount);
			assertEquals("请填写大于等于10的整数", ShadowToast.getTextOfLatestToast());
			assertTrue(d.isShowing());
		}
		// 10 passes the format check but exceeds the 0.00 balance, and that refusal closes the
		// dialog.
		AccountTest.answer("10");
		assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
		assertFalse(d.isShowing());
		// Waits half a second so that any request sent would land before the balance is compared.
		Host.runUntil(() -> false, 500);
		assertEquals(before, balance());
	}

	@Test
	public void topUpNeedsAValidPhone() throws Exception {
		// An account the backend already holds, with a balance shown on screen.
		Host.logIn("13700000000", "123456");
		String before = balance();
		MyIncomeActivity a = Robolectric.buildActivity(MyIncomeActivity.class).setup().get();
		assertTrue(Host.runUntil(() -> IncomeTest.text(a, R.id.money_tv).length() > 0, 5000));
		a.findViewById(R.id.chonghuafei_btn).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.photo_et)).setText("1370000");
		// Seven digits is too short for a phone; null only taps confirm, since the number was
		// typed into photo_et.
		AccountTest.answer(null);
		assertEquals("请填写正确的手机号码", ShadowToast.getTextOfLatestToast());
		assertTrue(d.isShowing());
		Host.runUntil(() -> false, 500);
		assertEquals(before, balance());
	}

	@Test
	public void signingInTwiceADayGetsTheServersRefusal() throws Exception {
		Host.logIn(Host.newUser(""), "123456");
		SignActivity a = Robolectric.buildActivity(SignActivity.class).setup().get();
		// Waits until the seven-day strip has loaded.
		assertTrue(Host.runUntil(() -> RewardTest.shown(a).contains("第7天"), 5000));
		SharePref spf = AccountTest.spf();
		// Signs in on the server first, so the app's tap is the second sign-in that day.
		Host.call("/user/signin/", "moble", spf.getPhone(), "user_id", spf.getUserId(), "token", spf.getToken());
		a.findViewById(R.id.sgin_btn).performClick();
		assertTrue(AccountTest.toast("今日已经签到，不可以再次签到"));
		assertFalse(RewardTest.dialogShows("签到红包"));
		String data = Host.call("/user/signin/data/", "moble", spf.getPhone(), "user_id", spf.getUserId(), "token", spf.getToken());
		// The sign-in total stays at 1.
		assertTrue(data, data.contains("\"total\":\"1\""));
	}
}
