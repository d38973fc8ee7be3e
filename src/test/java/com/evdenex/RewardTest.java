/*
 * Checks three reward screens after a login: the red-packet list, the daily sign-in and the
 * referral summary. The sign-in test expects zero streak and total, then one of each after a
 * sign-in that shows a 0.50 packet dialog. The backend must also list that coupon. The referral
 * test registers a second user with the first user's code and expects a count of one. Two helpers
 * read the text of an activity or of any visible dialog.
 */
package com.evdenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.evdenex.activity.MyRedPackageActivity;
import com.evdenex.activity.RecommendActivity;
import com.evdenex.activity.SignActivity;
import com.evdenex.util.SharePref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Red packets, the daily sign-in and the referral rewards. */
@RunWith(RobolectricTestRunner.class)
public class RewardTest {

	/**
	 * Returns the texts Host.texts gathers from the activity's whole window.
	 */
	static String shown(Activity a) {
		return Host.texts(a.getWindow().getDecorView());
	}

	/**
	 * Every dialog Robolectric recorded as shown is checked, but only those still showing count. A
	 * dismissed dialog with the same text therefore gives false.
	 */
	static boolean dialogShows(String text) {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing() && Host.texts(d.getWindow().getDecorView()).contains(text)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void redPacketListShowsTheUsersCoupons() throws Exception {
		// This fixed account's list must hold a 5.00 coupon and a 1.00 coupon.
		Host.logIn("13800000000", "123456");
		MyRedPackageActivity a = Robolectric.buildActivity(MyRedPackageActivity.class).setup().get();
		// The wait's result is not asserted; the asserts below fail if the text never appears.
		Host.runUntil(() -> shown(a).contains("单次任务奖金满10.00元可用"), 5000);
		String s = shown(a);
		// Each coupon is matched by its amount followed by " |" and by its threshold text.
		assertTrue(s, s.contains("5.00 |") && s.contains("单次任务奖金满10.00元可用"));
		assertTrue(s, s.contains("1.00 |") && s.contains("单次任务奖金满5.00元可用"));
		assertTrue(s, s.contains("有效期至："));
	}

	@Test
	public void signingInRaisesStreakAndTotalAndGivesACoupon() throws Exception {
		Host.logIn(Host.newUser(""), "123456");
		SignActivity a = Robolectric.buildActivity(SignActivity.class).setup().get();
		// The counts are read only after "第7天" is drawn, so the sign-in data has loaded.
		assertTrue(Host.runUntil(() -> shown(a).contains("第7天"), 5000));
		assertEquals("0", IncomeTest.text(a, R.id.continued_tv));
		assertEquals("0", IncomeTest.text(a, R.id.total_tv));
		a.findViewById(R.id.sgin_btn).performClick();
		assertTrue(Host.runUntil(() -> dialogShows("恭喜您已获得0.50元签到红包"), 5000));
		// The total can update after the dialog appears, so the test waits for it before reading
		// both counts.
		Host.runUntil(() -> "1".equals(IncomeTest.text(a, R.id.total_tv)), 5000);
		assertEquals("1", IncomeTest.text(a, R.id.continued_tv));
		assertEquals("1", IncomeTest.text(a, R.id.total_tv));
		a.findViewById(R.id.sgin_btn).performClick(); // signed today: nothing is sent, the button stays usable
		assertTrue(a.findViewById(R.id.sgin_btn).isEnabled());
		SharePref spf = AccountTest.spf();
		// The coupon list is asked from the backend directly, using the phone, user id and token
		// saved in SharePref.
		String coupons = Host.call("/coupon/list/", "moble", spf.getPhone(), "user_id", spf.getUserId(), "token", spf.getToken());
		assertTrue(coupons, coupons.contains("\"denomination\":\"0.50\""));
	}

	@Test
	public void referralScreenCountsTheInvitedFriends() throws Exception {
		Host.logIn(Host.newUser(""), "123456");
		// The logged-in user's referral code is read and passed to a second Host.newUser, which
		// counts as one invited friend.
		String code = AccountTest.spf().getUserReferralCode();
		Host.newUser(code);
		RecommendActivity a = Robolectric.buildActivity(RecommendActivity.class).setup().get();
		Host.runUntil(() -> "1".equals(IncomeTest.text(a, R.id.count)), 5000);
		assertEquals("1", IncomeTest.text(a, R.id.count));
		// The screen must show 5.00 for both the total and the user's own red packet, and 3.00 for
		// the friend's.
		assertEquals("5.00", IncomeTest.text(a, R.id.total));
		assertEquals("5.00", IncomeTest.text(a, R.id.my_red_package));
		assertEquals("3.00", IncomeTest.text(a, R.id.friend_red_package));
		assertEquals(code, IncomeTest.text(a, R.id.user_referral_code));
	}
}
