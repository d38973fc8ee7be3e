/*
 * Drives the task-package flow from the home screen and checks what the user sees at each step.
 * The first test opens a package, waits for its description in the WebView, and only then expects
 * the task rows. It then taps two rows and checks that the `task_type` extra decides the detail
 * screen: 1 opens the apply screen and 4 opens the now screen. The second test clicks a Xiaomi
 * notification aimed at a package and expects the list to show its error image with no rows.
 */
package com.evdenex;

import static com.evdenex.TaskFlowTest.await;
import static com.evdenex.TaskFlowTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.evdenex.activity.HomeMainActivity;
import com.evdenex.activity.HomePackageListActivity;
import com.evdenex.activity.TaskDetailsForApplyActivity;
import com.evdenex.activity.TaskDetailsForNowActivity;
import com.evdenex.push.xiaomi.MiMessageReceiver;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A task package from the home list: its description page, its tasks, and the detail screen each opens. */
@RunWith(RobolectricTestRunner.class)
public class PackageTest {

	/**
	 * Host.backend runs once for the class, before any test; Host.freshDatabase runs before each
	 * test.
	 */
	@BeforeClass
	public static void backend() {
		Host.backend();
	}

	@Before
	public void freshInstall() throws Exception {
		Host.freshDatabase();
	}

	@Test
	public void packageRowsAppearWithItsPageAndOpenTheDetailOfTheirKind() throws Exception {
		HomeMainActivity home = TaskFlowTest.home(31.2, 121.44);
		await(home, "新手任务包");
		tap(home.getWindow().getDecorView(), "新手任务包");
		Intent open = Host.next(home, 1000);
		final HomePackageListActivity list = (HomePackageListActivity) Host.follow(open);
		final WebView page = list.findViewById(R.id.package_webView);
		// The page's content is read from the shadow's last loadDataWithBaseURL call. runUntil
		// returns false if that call has not happened within the 5000 limit, which fails the
		// assert.
		assertTrue(Host.runUntil(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null, 5000));
		assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("完成包内任务即可获得奖金"));
		// While the description page is still unfinished, no row text may be shown yet.
		assertFalse(Host.texts(list.getWindow().getDecorView()).contains("徐家汇"));
		// the host's WebView has drawn the description: the list follows
		shadowOf(page).getWebViewClient().onPageFinished(page, "about:blank");
		// await returns the window's text once the given row shows. That text is reused as the
		// assert message, so a failure prints what was on screen.
		String rows = await(list, "社区生活习惯调研");
		assertTrue(rows, rows.contains("徐家汇地铁站灯箱广告监测") && rows.contains("便利店饮料货架检查") && rows.contains("门店招牌拍照采集"));

		tap(list.getWindow().getDecorView(), "徐家汇地铁站灯箱广告监测");
		Intent apply = Host.next(list, 1000);
		// task_type 1 is the case that must lead to TaskDetailsForApplyActivity.
		assertEquals(1, apply.getIntExtra("task_type", 0));
		Activity detail = Host.follow(apply);
		assertTrue(detail instanceof TaskDetailsForApplyActivity);
		await(detail, "徐家汇地铁站3号口");

		// The list's own views are tapped again, so the second row is reached without closing the
		// first detail screen.
		tap(list.getWindow().getDecorView(), "社区生活习惯调研");
		Intent now = Host.next(list, 1000);
		// task_type 4 is the case that must lead to TaskDetailsForNowActivity instead.
		assertEquals(4, now.getIntExtra("task_type", 0));
		detail = Host.follow(now);
		assertTrue(detail instanceof TaskDetailsForNowActivity);
		assertTrue(await(detail, "我还可执行").contains("社区生活习惯调研"));
	}

	@Test
	public void pushedPackageThatHasEndedShowsTheErrorImage() throws Exception {
		TaskFlowTest.user();
		TaskFlowTest.home(31.2, 121.44);
		// The click carries no text and the extras aim=5 and task_id=3. The screen it opens is
		// read back through PushTest.started.
		new MiMessageReceiver().onNotificationMessageClicked(RuntimeEnvironment.getApplication(), PushTest.mi("", "aim", "5", "task_id", "3"));
		Activity list = Host.follow(PushTest.started());
		assertTrue(list instanceof HomePackageListActivity);
		assertTrue(Host.runUntil(() -> list.findViewById(R.id.error_img).getVisibility() == View.VISIBLE, 5000));
		// The ListView carries header views, so its adapter is a HeaderViewListAdapter. Unwrapping
		// it counts only task rows, which must be 0.
		assertEquals(0, ((HeaderViewListAdapter) ((ListView) list.findViewById(R.id.task_package_list)).getAdapter()).getWrappedAdapter().getCount());
	}
}
