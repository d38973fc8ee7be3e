/*
 * Drives the app's task, list, income, settings and home screens under Robolectric against a
 * backend started once per class, with a fresh database before each test. Each test first sets up
 * state straight on the server through TaskFlowTest.server, session and Host.call (a user, an
 * application, an upload, a stage advanced through the /_stub/advance call), then opens screens,
 * taps texts and waits for them, and often checks the server's answer afterwards. The helpers here
 * open a screen from string extras, find the next started screen or a toast by polling
 * Host.runUntil, and answer the four check steps the way a user would. A logged-in user and a
 * position must be set before opening any screen that needs them.
 */
package com.evdenex;

import static com.evdenex.TaskFlowTest.await;
import static com.evdenex.TaskFlowTest.dialog;
import static com.evdenex.TaskFlowTest.server;
import static com.evdenex.TaskFlowTest.session;
import static com.evdenex.TaskFlowTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.evdenex.activity.IncomeAddUpDetailActivity;
import com.evdenex.activity.IncomeApplyDetailActivity;
import com.evdenex.activity.IncomeDetailActivity;
import com.evdenex.activity.LoginActivity;
import com.evdenex.activity.MainActivity;
import com.evdenex.activity.MyPggActivity;
import com.evdenex.activity.MyZggActivity;
import com.evdenex.activity.PaiguanggaoActivity;
import com.evdenex.activity.SettingActivity;
import com.evdenex.activity.ShareListActivity;
import com.evdenex.activity.TaskDetailActivity;
import com.evdenex.activity.TaskMonitorActivity;
import com.evdenex.activity.TaskShareDetailActivity;
import com.evdenex.activity.TaskStepActivity;
import com.evdenex.activity.TaskStepPreviewActivity;
import com.evdenex.activity.TaskSubmitSuccessActivity;
import com.evdenex.activity.ZhaoTaskDetailActivity;
import com.evdenex.activity.ZhaoTaskStepActivity;
import com.evdenex.activity.ZhaoTaskStepPreviewActivity;
import com.evdenex.activity.ZhaoguanggaoActivity;
import com.evdenex.activity.ZsListActivity;
import com.evdenex.util.SharePref;
import com.evdenex.view.field.CheckboxFieldView;
import com.evdenex.view.field.PhotoFieldView;
import com.evdenex.view.field.RadioFieldView;
import com.evdenex.view.field.TextFieldView;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The other version's screens (拍广告, 找广告, 专属区, 分享赚, settings, income lists, its home) against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OtherVersionTest {

	/**
	 * Runs once for the class; tests that need no logged-in user call Host.backend again, followed
	 * by Host.device.
	 */
	@BeforeClass
	public static void backend() {
		Host.backend();
	}

	/**
	 * Runs before each test, so applications, uploads and logouts made by one test never reach the
	 * next.
	 */
	@Before
	public void freshInstall() throws Exception {
		Host.freshDatabase();
	}

	/**
	 * Extras are read as name/value pairs, so open(X, "id", "104") puts the extra "id" = "104"; an
	 * odd count fails on the missing value.
	 */
	static Activity open(Class<? extends Activity> screen, String... extras) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		return Host.follow(intent);
	}

	/**
	 * The decor view covers the whole window, so taps and text searches also reach the title bar.
	 */
	static View root(Activity a) {
		return a.getWindow().getDecorView();
	}

	/** A new user logged in, standing at lat/lng in Xuhui (310104). */
	static void userAt(double lat, double lng) throws Exception {
		TaskFlowTest.user();
		TaskFlowTest.home(lat, lng);
	}

	/** The screen the activity started next (past the camera), waiting for it. */
	static Intent started(Activity from, Class<? extends Activity> screen) throws Exception {
		// A one-element array lets the lambda keep the intent it polled. Each poll removes one
		// started intent, so intents without a component (the camera) or for other screens are
		// skipped. If none matches within 15000 ms, the last intent polled is returned, which may
		// be null.
		Intent[] found = new Intent[1];
		Host.runUntil(() -> (found[0] = shadowOf(from).getNextStartedActivity()) != null && found[0].getComponent() != null
				&& screen.getName().equals(found[0].getComponent().getClassName()), 15000);
		return found[0];
	}

	/**
	 * Compares the latest toast exactly and returns whether it matched within 8000 ms.
	 */
	static boolean toast(String text) throws Exception {
		return Host.runUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), 8000);
	}

	/** The user's media task done straight with the server: "不存在", then the remark. */
	static void mediaDone(String mediaId) throws Exception {
		// Uses the same district code as userAt, so the task counts for the user's region; the
		// response text becomes the failure message.
		JsonObject r = server("/task/outdoors/media/upload/", session("media_id", mediaId, "region_code", "310104",
				"answers", "[{\"cid\":\"1\",\"answer\":\"1\"},{\"cid\":\"4\",\"answer\":\"已拆除\"}]"));
		assertTrue(r.toString(), r.get("success").getAsBoolean());
	}

	@Test
	public void adTaskIsFoundInTheListAndAppliedForWithAPeriod() throws Exception {
		userAt(31.2, 121.44);
		Activity list = open(PaiguanggaoActivity.class);
		String rows = await(list, "静安寺公交站牌广告监测");
		// the district's open tasks: not Beijing's, not the ended one, not one reserved for another user
		assertTrue(rows, rows.contains("徐家汇地铁站灯箱广告监测") && !rows.contains("朝阳区") && !rows.contains("春节") && !rows.contains("港汇广场"));
		// a load-more asks for the rows after those listed, so none is listed twice
		ListView tasks = list.findViewById(R.id.task_list);
		// The count is taken before the load-more. The wait below is expected to run out, and the
		// equal count then shows that no row was appended twice.
		int count = tasks.getAdapter().getCount();
		((PaiguanggaoActivity) list).onLoadMore();
		Host.runUntil(() -> tasks.getAdapter().getCount() != count, 2000);
		assertEquals(count, tasks.getAdapter().getCount());
		tap(root(list), "徐家汇地铁站灯箱广告监测");
		// Kept so that the same intent can be followed again after the task is assigned, reopening
		// the detail with fresh data.
		Intent shown = Host.next(list, 1000);
		Activity detail = Host.follow(shown);
		assertTrue(detail instanceof TaskDetailActivity);
		// the button's "申请" stands in the layout before the reply; the name comes with it
		await(detail, "徐家汇地铁站灯箱广告监测");
		tap(root(detail), "申请");
		tap(dialog(), "4小时");
		((EditText) dialog().findViewById(R.id.apply_reason_et)).setText("住在附近");
		Host.tapDialog(R.id.commit_tv);
		assertTrue(toast("申请成功，请等待分配"));
		await(detail, "已经申请");
		// Advancing the execution of task 101 turns the application into an assignment; the
		// reopened detail then offers to continue.
		assertEquals("assigned", Host.call("/_stub/advance?execute_id=" + TaskFlowTest.execution("101")));
		await(Host.follow(shown), "继续任务");
	}

	@Test
	public void appliedAdTaskIsAbandonedAndOpenAgain() throws Exception {
		userAt(31.2, 121.44);
		// Applied on the server with a 4-hour period, so the detail opens in the applied state.
		server("/task/outdoors/monitor/apply/", session("monitor_id", "104", "apply_period", "4", "apply_reason", "顺路"));
		Activity detail = open(TaskDetailActivity.class, "id", "104");
		await(detail, "已经申请");
		tap(root(detail), "放弃");
		Host.tapDialog(R.id.commit_tv);
		assertTrue(toast("已放弃该任务"));
		assertTrue(detail.isFinishing());
		String shown = await(open(TaskDetailActivity.class, "id", "104"), "静安寺公交站牌广告监测");
		assertTrue(shown, shown.contains("申请") && !shown.contains("已经申请"));
	}

	@Test
	public void applyingNeedsALogin() throws Exception {
		// The backend is set up again with no user logged in, so the apply tap must go to the
		// login screen.
		Host.backend();
		Host.device();
		Activity detail = open(TaskDetailActivity.class, "id", "104");
		await(detail, "静安寺公交站牌广告监测");
		tap(root(detail), "申请");
		assertEquals(LoginActivity.class.getName(), Host.next(detail, 1000).getComponent().getClassName());
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void assignedAdTaskIsAnsweredSubmittedAndUploaded() throws Exception {
		// At task 101's place, so the distance check lets the steps start.
		userAt(31.1955, 121.4370);
		// Returns the execution id, which the server's status-3 list must show after submission.
		String id = TaskFlowTest.assigned("101");
		Activity detail = open(TaskDetailActivity.class, "id", "101");
		await(detail, "继续任务");
		tap(root(detail), "继续任务");
		Activity steps = Host.follow(Host.next(detail, 5000));
		assertTrue(steps instanceof TaskStepActivity);
		// In this dialog the photo is taken through commit_tv; the media flow passes photo_layout
		// instead.
		String photo = answerCheckSteps(steps, R.id.commit_tv, "灯箱破损");
		// The step screen finishing is the sign that submission and upload ended.
		assertTrue(Host.runUntil(() -> steps.isFinishing(), 15000));
		String mine = Host.call("/task/outdoors/monitor/my/", session("status", "3"));
		assertTrue(mine, mine.contains("\"my_monitor_id\":\"" + id + "\""));
		// The photo's file name is asked of the server; a non-empty body shows the upload arrived.
		assertTrue(Host.call("/xxplz/answer/" + photo).length() > 0);
	}

	/**
	 * Answers the check steps as a user does: the target exists, its photo taken through the dialog's button, a
	 * problem, the remark; the photo's file name.
	 */
	static String answerCheckSteps(Activity steps, int photoButton, String remark) throws Exception {
		await(steps, "目标是否存在？");
		tap(page(steps, RadioFieldView.class), "存在");
		await(steps, "拍摄目标全景照片");
		GridView grid = page(steps, PhotoFieldView.class).findViewById(R.id.gridview);
		// Waits up to 3 s for the grid to fill before clicking its first cell.
		Host.runUntil(() -> grid.getChildCount() > 0, 3000);
		grid.getChildAt(0).performClick();
		Host.tapDialog(photoButton);
		// Peek reads the camera request's output file name without removing the request from the
		// queue.
		String photo = ((Uri) shadowOf(steps).peekNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getLastPathSegment();
		TaskFlowTest.photo(steps);
		ViewPager pager = steps.findViewById(R.id.viewpager);
		// Moves one page ahead by hand to leave the photo page.
		pager.setCurrentItem(pager.getCurrentItem() + 1, true);
		await(steps, "目标有哪些问题？");
		tap(page(steps, CheckboxFieldView.class), "破损");
		tap(page(steps, CheckboxFieldView.class), "下一步");
		remark(steps, remark);
		return photo;
	}

	/** The step page of the given question type. */
	static View page(Activity steps, Class<? extends View> type) {
		ViewPager pager = steps.findViewById(R.id.viewpager);
		// Only pages the pager has attached are searched, and the match is on the exact class, so
		// a subclass is not found.
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).getClass() == type) {
				return pager.getChildAt(i);
			}
		}
		throw new AssertionError("no " + type.getSimpleName() + " page");
	}

	/** Writes the remark on the last question and submits. */
	static void remark(Activity steps, String text) throws Exception {
		await(steps, "补充说明");
		((EditText) page(steps, TextFieldView.class).findViewById(R.id.text_content)).setText(text);
		tap(page(steps, TextFieldView.class), "下一步");
		tap(steps.findViewById(R.id.viewpager), "提交任务");
	}

	@Test
	public void adTaskStartedAwayFromItsPlaceIsRefused() throws Exception {
		userAt(31.2, 121.44);
		TaskFlowTest.assigned("101");
		Activity detail = open(TaskDetailActivity.class, "id", "101");
		await(detail, "继续任务");
		tap(root(detail), "继续任务");
		// Waits up to 5 s for the distance dialog; then, within 500 ms, no step screen may have
		// started.
		Host.runUntil(() -> Host.texts(dialog()).contains("已超出范围"), 5000);
		assertTrue(Host.texts(dialog()), Host.texts(dialog()).contains("已超出范围，请到达任务地点再执行任务"));
		assertNull(Host.next(detail, 500));
	}

	@Test
	public void myAdTasksAreListedByStatusAndOpenTheirDetail() throws Exception {
		userAt(31.2, 121.44);
		// Task 101 is only applied for, while 104 is uploaded and so waits for review; the tabs
		// must separate them.
		server("/task/outdoors/monitor/apply/", session("monitor_id", "101", "apply_period", "2", "apply_reason", "顺路"));
		TaskFlowTest.uploaded("104", "正常");
		Activity mine = open(MyPggActivity.class);
		String rows = await(mine, "静安寺公交站牌广告监测");
		assertTrue(rows, rows.contains("徐家汇地铁站灯箱广告监测"));
		tap(root(mine), "待审核");
		Host.runUntil(() -> !Host.texts(root(mine)).contains("徐家汇"), 5000);
		rows = Host.texts(root(mine));
		assertTrue(rows, rows.contains("静安寺公交站牌广告监测") && rows.contains("等待审核") && !rows.contains("徐家汇"));
		// Assigning 101 moves it under the 未完成 tab with a continue button.
		Host.call("/_stub/advance?execute_id=" + TaskFlowTest.execution("101"));
		tap(root(mine), "未完成");
		await(mine, "继续任务");
		tap(root(mine), "徐家汇地铁站灯箱广告监测");
		Activity detail = Host.follow(Host.next(mine, 1000));
		// Opened from the user's own list, the detail is a TaskMonitorActivity rather than a
		// TaskDetailActivity.
		assertTrue(detail instanceof TaskMonitorActivity);
		await(detail, "继续任务");
	}

	@Test
	public void stepsArePreviewedFromTheDetails() throws Exception {
		userAt(31.2, 121.44);
		Activity detail = open(TaskDetailActivity.class, "id", "101");
		await(detail, "徐家汇地铁站灯箱广告监测");
		// The right title button opens the read-only preview of the steps.
		detail.findViewById(R.id.right_layout).performClick();
		Activity preview = Host.follow(Host.next(detail, 1000));
		assertTrue(preview instanceof TaskStepPreviewActivity);
		await(preview, "目标是否存在？");
		// Four pages: exists, full view photo, problems and remark, as answerCheckSteps goes
		// through them.
		assertEquals(4, ((ViewPager) preview.findViewById(R.id.viewpager)).getAdapter().getCount());
		Activity media = open(ZhaoTaskDetailActivity.class, "id", "501");
		await(media, "徐汇区户外广告牌寻找");
		media.findViewById(R.id.right_layout).performClick();
		preview = Host.follow(Host.next(media, 1000));
		assertTrue(preview.getClass() == ZhaoTaskStepPreviewActivity.class);
		await(preview, "目标是否存在？");
	}

	@Test
	public void mediaTaskIsAnsweredAndUploadedToTheSuccessPage() throws Exception {
		userAt(31.2, 121.44);
		Activity list = open(ZhaoguanggaoActivity.class);
		String rows = await(list, "徐汇区户外广告牌寻找");
		// newest first, the one reserved for another user not listed; then the highest bonus first
		assertTrue(rows, rows.indexOf("徐汇区户外广告牌寻找") < rows.indexOf("公交站台灯箱寻找") && !rows.contains("专属"));
		// Opens the sort popup; picking the highest bonus must swap the two rows within 5 s.
		list.findViewById(R.id.smart_layout).performClick();
		tap(TaskFlowTest.popup().getContentView(), "奖金最高");
		Host.runUntil(() -> Host.texts(root(list)).indexOf("公交站台") < Host.texts(root(list)).indexOf("徐汇区"), 5000);
		rows = Host.texts(root(list));
		assertTrue(rows, rows.indexOf("公交站台灯箱寻找") < rows.indexOf("徐汇区户外广告牌寻找"));
		tap(root(list), "徐汇区户外广告牌寻找");
		Activity detail = Host.follow(Host.next(list, 1000));
		await(detail, "徐汇区户外广告牌寻找");
		tap(root(detail), "开始任务");
		Activity steps = Host.follow(Host.next(detail, 1000));
		assertTrue(steps instanceof ZhaoTaskStepActivity);
		answerCheckSteps(steps, R.id.photo_layout, "广告牌完好");
		// Skips the camera intent and waits for the success screen after upload.
		await(Host.follow(started(steps, TaskSubmitSuccessActivity.class)), "提交成功");
		String mine = Host.call("/task/outdoors/media/my/", session("status", "3"));
		assertTrue(mine, mine.contains("徐汇区户外广告牌寻找"));
	}

	@Test
	public void myMediaTasksAreListedByReviewAndReopenedUntilTheUsersTurnsAreUsed() throws Exception {
		userAt(31.2, 121.44);
		// Both media tasks are completed on the server, so the 我的 list starts with two rows under
		// review.
		mediaDone("501");
		mediaDone("502");
		Activity mine = open(MyZggActivity.class);
		String rows = await(mine, "徐汇区户外广告牌寻找");
		assertTrue(rows, rows.contains("公交站台灯箱寻找") && rows.contains("等待审核"));
		tap(root(mine), "已通过");
		Host.runUntil(() -> !Host.texts(root(mine)).contains("徐汇区"), 5000);
		assertFalse(Host.texts(root(mine)).contains("徐汇区"));
		tap(root(mine), "全部");
		// one turn each on 501, two on 502
		tap(root(mine), "徐汇区户外广告牌寻找");
		// Task 501's single turn is spent, so its detail reports it gone.
		await(Host.follow(Host.next(mine, 1000)), "已被抢光");
		tap(root(mine), "公交站台灯箱寻找");
		Activity detail = Host.follow(Host.next(mine, 1000));
		await(detail, "公交站台灯箱寻找");
		tap(root(detail), "开始任务");
		await(Host.follow(Host.next(detail, 1000)), "目标是否存在？");

		// the one under review is given up from its detail
		tap(root(mine), "公交站台灯箱寻找");
		detail = Host.follow(Host.next(mine, 1000));
		await(detail, "公交站台灯箱寻找");
		tap(root(detail), "放弃");
		Host.tapDialog(R.id.commit_tv);
		assertTrue(toast("已放弃该任务"));

		// a session the server has ended gets no list, and the screen stays
		server("/user/logout/", session());
		Activity ended = open(MyZggActivity.class);
		// Always false, so this only waits 1 s for any reply to arrive.
		Host.runUntil(() -> false, 1000);
		assertFalse(ended.isFinishing() || Host.texts(root(ended)).contains("徐汇区"));
	}

	@Test
	public void exclusiveZoneListsTheUsersOwnTasksInThreeTabs() throws Exception {
		// Logs in with a seeded account that owns the exclusive tasks.
		Host.logIn("13800000000", "123456");
		Activity zone = open(ZsListActivity.class);
		await(zone, "港汇广场户外大屏专属监测");
		tap(root(zone), "找广告");
		String rows = await(zone, "专属楼宇广告寻找");
		assertFalse(rows, rows.contains("徐汇区户外广告牌寻找"));
		tap(root(zone), "分享赚");
		await(zone, "分享赚奖金");
		tap(root(zone), "分享赚奖金");
		Activity share = Host.follow(Host.next(zone, 1000));
		assertTrue(share instanceof TaskShareDetailActivity);
		await(share, "分享赚奖金");
	}

	@Test
	public void shareToEarnListOpensTheShareAndItsTipStaysClosed() throws Exception {
		Host.backend();
		Host.device();
		Activity list = open(ShareListActivity.class);
		String rows = await(list, "分享赚奖金");
		assertTrue(rows, rows.contains("￥0.10") && rows.contains("1000/1000次"));
		// Closing the tip is remembered, so a newly opened list keeps the tip layout hidden.
		list.findViewById(R.id.share_close_img).performClick();
		assertFalse(open(ShareListActivity.class).findViewById(R.id.share_tip_layout).isShown());
		tap(root(list), "分享赚奖金");
		Activity share = Host.follow(Host.next(list, 1000));
		assertTrue(share instanceof TaskShareDetailActivity);
		rows = await(share, "分享赚奖金");
		assertTrue(rows, rows.contains("￥0.10") && rows.contains("1000/1000次"));
	}

	@Test
	public void settingsOfferTheUpdateAndLogOut() throws Exception {
		TaskFlowTest.user();
		SharePref spf = new SharePref(RuntimeEnvironment.getApplication());
		// The session is saved before logout so the server can be asked with it afterwards.
		String[] old = session();
		Activity settings = open(SettingActivity.class);
		tap(root(settings), "检查更新");
		Host.runUntil(() -> Host.texts(dialog()).contains("有新版本需要更新哦"), 5000);
		assertTrue(Host.texts(dialog()), Host.texts(dialog()).contains("有新版本需要更新哦"));
		tap(dialog(), "取消");
		tap(root(settings), "退出登录");
		assertTrue(Host.runUntil(() -> settings.isFinishing(), 5000));
		assertEquals("", spf.getUserId());
		// After logout the server answers the old session with resultCode "1".
		assertEquals("1", server("/user/overview/", old).get("resultCode").getAsString());
	}

	@Test
	public void incomeListsShowEarningsAndWithdrawalsUnderWayAndDone() throws Exception {
		Host.logIn("13700000000", "123456");
		mediaDone("502");
		// The first row's my_media_id serves as the execution id to advance, which credits the
		// earning shown below.
		String id = server("/task/outdoors/media/my/", session()).getAsJsonArray("data").get(0).getAsJsonObject()
				.get("my_media_id").getAsString();
		Host.call("/_stub/advance?execute_id=" + id);
		await(open(IncomeDetailActivity.class, "money", "8.00"), "[公交站台灯箱寻找]");
		server("/balance/apply/", session("balance_num", "10"));
		await(open(IncomeApplyDetailActivity.class, "money", "10.00"), "￥10.00");
		// The id of the first withdrawal under audit, advanced to finish it.
		String record = server("/balance/withdraw/audit/", session()).getAsJsonArray("data").get(0).getAsJsonObject().get("id").getAsString();
		Host.call("/_stub/advance?record_id=" + record);
		await(open(IncomeAddUpDetailActivity.class, "money", "10.00"), "成功提现");
	}

	@Test
	public void otherHomeShowsTaskCountsAndOpensMyAndMoreTabs() throws Exception {
		userAt(31.2, 121.44);
		MainActivity main = (MainActivity) open(MainActivity.class);
		// Asked with the region alone; the home's first count must match the server's monitor
		// count.
		String monitor = server("/home/task/", "region_code", "310104").getAsJsonObject("data").get("monitor").getAsString();
		Host.runUntil(() -> monitor.equals(((TextView) main.findViewById(R.id.home_num01)).getText().toString()), 5000);
		assertEquals(monitor, ((TextView) main.findViewById(R.id.home_num01)).getText().toString());
		main.findViewById(R.id.my_layout).performClick();
		await(main, "￥0.00");
		main.findViewById(R.id.tab_more_layout).performClick();
		await(main, "V2.1.0");
		main.findViewById(R.id.app_check_layout).performClick();
		assertTrue(toast("当前版本已是最新"));
	}

	@Test
	public void otherHomeSendsALoggedOutUserToLoginForTheMyTab() throws Exception {
		Host.backend();
		Host.device();
		MainActivity main = (MainActivity) open(MainActivity.class);
		main.findViewById(R.id.my_layout).performClick();
		// Checked at once without waiting; the home screen stays shown beneath.
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertTrue(main.findViewById(R.id.home_num01).isShown());
	}
}
