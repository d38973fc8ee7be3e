/*
 * Drives the app's start-up screens under Robolectric and checks where each one leads. Two
 * successive Host.start calls reach the home tab with different banner counts and advert records.
 * The older splash moves on exactly once, a broadcast switches tabs, and the guide's two buttons
 * route to login or home. homeTab and pager turn the first tab's shown text and its ViewPager's
 * page count into one string, so a test can assert on both at once. The first test depends on its
 * second start seeing what the first one left behind, as the changed banner count and the stored
 * advert row show.
 */
package com.evdenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.evdenex.activity.AdvertActivity;
import com.evdenex.activity.GuideActivity;
import com.evdenex.activity.HomeActivity;
import com.evdenex.activity.HomeMainActivity;
import com.evdenex.activity.HomeMoreActivity;
import com.evdenex.activity.LoadingActivity;
import com.evdenex.activity.LoadingActivity_v2;
import com.evdenex.activity.LoginActivity;
import com.evdenex.bean.database.AdvertIsValidDataBean;
import com.evdenex.data.XxDatabase;
import com.lidroid.xutils.db.sqlite.Selector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start from the launcher to the home tabs, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/**
	 * Depth-first search of the view tree, children in index order, returning the first ViewPager
	 * found or null when no descendant is one.
	 */
	private static ViewPager pager(View v) {
		if (v instanceof ViewPager) {
			return (ViewPager) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				ViewPager p = pager(((ViewGroup) v).getChildAt(i));
				if (p != null) {
					return p;
				}
			}
		}
		return null;
	}

	/**
	 * Asserts that tab 0 is current, waits for "任务包 |" in that tab's text, and then appends
	 * "banners:" and the pager's page count, e.g. "…banners:2", so callers can check the count
	 * with endsWith.
	 */
	private static String homeTab(HomeActivity home) throws Exception {
		assertEquals(0, home.getTabHost().getCurrentTab());
		// The tab content is a child activity run by the LocalActivityManager, so its own window,
		// not HomeActivity's, holds the views searched here.
		final View root = home.getLocalActivityManager().getCurrentActivity().getWindow().getDecorView();
		// The result of runUntil is not checked, so when the text never appears the failure
		// surfaces in the caller's assertions on the returned string.
		Host.runUntil(() -> Host.texts(root).contains("任务包 |"), 8000);
		return Host.texts(root) + "banners:" + pager(root).getAdapter().getCount();
	}

	@Test
	public void launcherOpensHomeTabWithTheServersBannersPackagesAndAdvert() throws Exception {
		// first start: consent, guide, home; the district is not known yet, so no advert and only
		// the banners meant for everywhere
		String tab = homeTab(Host.start(null));
		// Both "新手任务包" and "北京公交任务包" must be listed, and "春节任务包" must not.
		assertTrue(tab, tab.contains("新手任务包") && tab.contains("北京公交任务包") && !tab.contains("春节任务包"));
		assertTrue(tab, tab.endsWith("banners:1"));
		// No AdvertIsValidDataBean row exists for advert 1 yet, because no advert was shown on
		// this start.
		assertNull(XxDatabase.getInstance(RuntimeEnvironment.getApplication()).findFirst(
				Selector.from(AdvertIsValidDataBean.class).where("advert_id", "=", "1")));

		// next start: the version reply says no_new, the district's advert is shown and its first
		// show recorded, and the home tab adds the district's banner
		tab = homeTab(Host.start(null));
		// One banner more than the first start, going from 1 to 2.
		assertTrue(tab, tab.endsWith("banners:2"));
		assertNotNull(XxDatabase.getInstance(RuntimeEnvironment.getApplication()).findFirst(
				Selector.from(AdvertIsValidDataBean.class).where("advert_id", "=", "1")));

		// a tap on the advert opens its page; back on the splash, skip still leads home
		LoadingActivity_v2 splash = Robolectric.buildActivity(LoadingActivity_v2.class).setup().get();
		// Waits up to 8000 ms for the skip button to be visible before the advert image is tapped.
		assertTrue(Host.runUntil(() -> splash.findViewById(R.id.skip_btn).isShown(), 8000));
		splash.findViewById(R.id.advert_img).performClick();
		// getNextStartedActivity takes the oldest recorded start, so the advert page's start is
		// read before the skip click queues the home one.
		assertEquals(AdvertActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		splash.findViewById(R.id.skip_btn).performClick();
		assertEquals(HomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void oldSplashMovesOnOnceAndCloses() throws Exception {
		// The backend and device are prepared before the splash is built.
		Host.backend();
		Host.device();
		LoadingActivity splash = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		assertEquals(GuideActivity.class.getName(), Host.next(splash, 8000).getComponent().getClassName());
		// Idles for 2500 ms with a condition that is never true, giving any second delayed start
		// time to be recorded; the queue must then be empty.
		Host.runUntil(() -> false, 2500);
		assertNull(shadowOf(splash).getNextStartedActivity());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void mainChangeBroadcastSwitchesTheTab() {
		Host.backend();
		Host.device();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// The "item" extra is the string "2", and the tab index expected afterwards is the int 2.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.evdenex.main.change").putExtra("item", "2"));
		// Runs the main looper until idle so the broadcast reaches its receiver before the tab is
		// checked.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(2, home.getTabHost().getCurrentTab());
		assertTrue(home.getLocalActivityManager().getCurrentActivity() instanceof HomeMoreActivity);
	}

	@Test
	public void guideSendsToLoginWithTheGuideFlagOrStraightHome() {
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		guide.findViewById(R.id.guide_login_btn).performClick();
		// Going to login from the guide sets the application's guide flag to "0".
		assertEquals("0", EvdenexApplication.getInstance().getGuideFlag());
		assertEquals(LoginActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());

		// The flag is cleared so the second half can show that the start button leaves it as "".
		EvdenexApplication.getInstance().setGuideFlag("");
		guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		guide.findViewById(R.id.guide_start_btn).performClick();
		assertEquals("", EvdenexApplication.getInstance().getGuideFlag());
		assertEquals(HomeActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
	}
}
