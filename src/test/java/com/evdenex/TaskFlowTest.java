/*
 * Walks the task jobs through their screens under Robolectric. The jobs are listing and sorting
 * monitoring tasks; applying for, abandoning, executing, uploading and reviewing them; executing
 * collect tasks with photos, album picks, bar-code scans and VIN and plate recognition; and paging
 * a survey list. A typical test logs in a new user with user(), places the device with home(), and
 * moves between screens with Host.follow and Host.next. It finds views by their visible text with
 * await and tap, and answers camera, scanner and album requests by handing results back through
 * Robolectric shadows. server(), session() and Host.call talk to the backend directly, so a test
 * can set up an assigned or uploaded execution, or read the stored answers, without going through
 * the UI.
 */
package com.evdenex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evdenex.activity.HomeActivity;
import com.evdenex.activity.HomeMainActivity;
import com.evdenex.activity.HuiGuActivity;
import com.evdenex.activity.MyCaijiActivity;
import com.evdenex.activity.MyJianCeActivity;
import com.evdenex.activity.TaskDetailsForApplyActivity;
import com.evdenex.activity.TaskDetailsForNowActivity;
import com.evdenex.activity.TaskExecuteForApplyActivity;
import com.evdenex.activity.TaskExecuteForNowActivity;
import com.evdenex.activity.TaskHuwaiJianceListActivity;
import com.evdenex.activity.camera.CameraActivity;
import com.evdenex.activity.camera.VinCameraActivity;
import com.evdenex.bean.database.TaskSaveDataBean;
import com.evdenex.constant.Constants;
import com.evdenex.data.TaskDataUtils;
import com.evdenex.task.preview.PreviewApplyExecuteActivity;
import com.evdenex.util.SharePref;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lidroid.xutils.db.sqlite.Selector;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/** The task jobs as a user does them, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TaskFlowTest {

	/** The server runs before the application starts, so that its storage clients point at it. */
	@BeforeClass
	public static void backend() {
		Host.backend();
	}

	@Before
	public void freshInstall() throws Exception {
		// Runs before every test, so each test starts from the database state freshDatabase gives.
		Host.freshDatabase();
	}

	/** The device stands at lat/lng; the home tab takes that fix as the user's district and position. */
	static HomeMainActivity home(double lat, double lng) throws Exception {
		Host.backend();
		Host.device();
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// A GPS fix must already exist, since it is changed in place; a null here would fail on
		// setLatitude.
		Location fix = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lng);
		// The changed fix is stored back through the LocationManager shadow so the home tab reads
		// the new coordinates.
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		HomeActivity tabs = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// The first tab is a child activity of the tab host, reached through its
		// LocalActivityManager.
		final HomeMainActivity main = (HomeMainActivity) tabs.getLocalActivityManager().getCurrentActivity();
		// Waits up to 5000 ms until SharePref's stored latitude equals String.valueOf(lat), e.g.
		// "31.2", which shows the tab has taken the fix.
		Host.runUntil(() -> String.valueOf(lat).equals(new SharePref(main).getLat()), 5000);
		return main;
	}

	/** Waits until the screen shows text; what it shows. */
	static String await(final Activity a, final String text) throws Exception {
		// Polls for up to 8000 ms and then asserts; the failure message adds the latest toast, the
		// finishing flag, visibility and height to show why the text never appeared.
		Host.runUntil(() -> Host.texts(a.getWindow().getDecorView()).contains(text), 8000);
		String shown = Host.texts(a.getWindow().getDecorView());
		View root = a.getWindow().getDecorView();
		assertTrue(shown + " toast: " + ShadowToast.getTextOfLatestToast() + " finishing: " + a.isFinishing() + " shown: " + root.isShown()
				+ " height: " + root.getHeight(), shown.contains(text));
		return shown;
	}

	/** Taps what a user sees labelled so: a list row, or the nearest clickable view around the label. */
	static void tap(final View root, final String label) throws Exception {
		// A one-element array lets the polling lambda hand the found view out.
		final View[] found = new View[1];
		if (!Host.runUntil(() -> (found[0] = find(root, label)) != null, 5000)) {
			throw new AssertionError("no \"" + label + "\" in " + Host.texts(root));
		}
		View v = found[0];
		// Climbs from the label through its parents. The first view that has its own click
		// listener is clicked. A view whose parent is an AdapterView is clicked as that list's
		// item, with its position and id. When the climb reaches a parent that is not a View, the
		// topmost view is clicked anyway.
		for (ViewParent p = v.getParent(); ; v = (View) p, p = p.getParent()) {
			if (v.hasOnClickListeners() || !(p instanceof View)) {
				v.performClick();
				return;
			}
			if (p instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) p;
				int pos = list.getPositionForView(v);
				list.performItemClick(v, pos, list.getItemIdAtPosition(pos));
				return;
			}
		}
	}

	/**
	 * Skips hidden subtrees and matches a TextView (buttons and edit fields included) whose
	 * trimmed text equals the label exactly; the first match in child order wins.
	 */
	private static View find(View v, String label) {
		if (!v.isShown()) {
			return null;
		}
		if (v instanceof TextView && label.equals(((TextView) v).getText().toString().trim())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), label);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	static View dialog() {
		// ShadowDialog keeps the dialog shown most recently, so this is whichever dialog opened
		// last, even an older one if the latest action opened none.
		return ShadowDialog.getLatestDialog().getWindow().getDecorView();
	}

	static PopupWindow popup() {
		// The same as dialog() for the most recently shown popup window.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Logs a new user in; its phone. */
	static String user() throws Exception {
		// Registers a user through Host.newUser("") and logs in with the returned phone and
		// "123456".
		String phone = Host.newUser("");
		Host.logIn(phone, "123456");
		return phone;
	}

	/** The server's reply as JSON. */
	static JsonObject server(String path, String... fields) throws Exception {
		return JsonParser.parseString(Host.call(path, fields)).getAsJsonObject();
	}

	/** The session's fields the app sends with its requests, followed by more. */
	static String[] session(String... more) {
		SharePref spf = new SharePref(RuntimeEnvironment.getApplication());
		// Name and value pairs read from SharePref after login; more is appended, so
		// session("task_id", "101") yields 8 strings.
		String[] s = {"moble", spf.getPhone(), "token", spf.getToken(), "user_id", spf.getUserId()};
		String[] all = new String[s.length + more.length];
		System.arraycopy(s, 0, all, 0, s.length);
		System.arraycopy(more, 0, all, s.length, more.length);
		return all;
	}

	/** The user's current execution of a monitoring task. */
	static String execution(String taskId) throws Exception {
		// The region code is fixed at "310104", whatever position home() set.
		return server("/task/single/monitor/detail/", session("task_id", taskId, "region_code", "310104"))
				.getAsJsonObject("data").getAsJsonObject("detail").get("execute_id").getAsString();
	}

	/** Applies for a monitoring task straight with the server and has it assigned; the execution's id. */
	static String assigned(String taskId) throws Exception {
		// Applies with period "4" and then advances the execution once, which
		// monitoringTaskIsAppliedForAndThenAssigned shows is enough to make it "assigned".
		server("/task/single/monitor/apply/", session("task_id", taskId, "apply_period", "4", "apply_reason", "附近"));
		String id = execution(taskId);
		Host.call("/_stub/advance?execute_id=" + id);
		return id;
	}

	static Activity detail(String taskId) throws Exception {
		// Opens the apply-type detail screen with task_type 1, without going through the list.
		return Host.follow(new Intent(RuntimeEnvironment.getApplication(), TaskDetailsForApplyActivity.class)
				.putExtra("task_id", taskId).putExtra("task_type", 1));
	}

	@Test
	public void monitoringListShowsTheDistrictsTasksByTypeAndOrder() throws Exception {
		HomeMainActivity home = home(31.2, 121.44);
		home.findViewById(R.id.huwaijiance_layout).performClick();
		Activity list = Host.follow(Host.next(home, 1000));
		assertTrue(list instanceof TaskHuwaiJianceListActivity);
		// nearest first; the Beijing task and the ended one are not the district's
		String rows = await(list, "静安寺公交站牌广告监测");
		assertTrue(rows, rows.indexOf("徐家汇地铁站灯箱广告监测") < rows.indexOf("静安寺公交站牌广告监测"));
		assertTrue(rows, !rows.contains("朝阳区") && !rows.contains("春节"));

		list.findViewById(R.id.smart_layout).performClick();
		// Sorting by "奖金最高" must put the 静安寺 row above the 徐家汇 row, reversing the distance order.
		tap(popup().getContentView(), "奖金最高");
		// Polls until the 静安寺 text sits above 徐家汇; the assertion after it checks the full row
		// titles.
		Host.runUntil(() -> Host.texts(list.getWindow().getDecorView()).indexOf("静安寺") < Host.texts(list.getWindow().getDecorView()).indexOf("徐家汇"), 5000);
		rows = Host.texts(list.getWindow().getDecorView());
		assertTrue(rows, rows.indexOf("静安寺公交站牌广告监测") < rows.indexOf("徐家汇地铁站灯箱广告监测"));

		list.findViewById(R.id.type_layout).performClick();
		// The "户外广告" type filter drops the 静安寺 task and keeps the 徐家汇 one.
		tap(popup().getContentView(), "户外广告");
		Host.runUntil(() -> !Host.texts(list.getWindow().getDecorView()).contains("静安寺"), 5000);
		rows = Host.texts(list.getWindow().getDecorView());
		assertTrue(rows, rows.contains("徐家汇地铁站灯箱广告监测") && !rows.contains("静安寺"));
	}

	@Test
	public void monitoringTaskIsAppliedForAndThenAssigned() throws Exception {
		user();
		HomeMainActivity home = home(31.2, 121.44);
		home.findViewById(R.id.huwaijiance_layout).performClick();
		Activity list = Host.follow(Host.next(home, 1000));
		await(list, "徐家汇地铁站灯箱广告监测");
		tap(list.getWindow().getDecorView(), "徐家汇地铁站灯箱广告监测");
		// The intent is kept so the same detail can be reopened later, each time showing the state
		// after a server change.
		Intent open = Host.next(list, 1000);
		Activity detail = Host.follow(open);
		// the button's "申请" stands in the layout before the reply; the name comes with it
		await(detail, "徐家汇地铁站灯箱广告监测");
		tap(detail.getWindow().getDecorView(), "申请");
		// Picks the period in the apply dialog, fills in the reason, and confirms.
		tap(dialog(), "4小时");
		((EditText) dialog().findViewById(R.id.apply_reason_et)).setText("住在附近");
		tap(dialog(), "确定");
		Host.runUntil(() -> Host.texts(dialog()).contains("正在等待系统指派"), 5000);
		assertTrue(Host.texts(dialog()), Host.texts(dialog()).contains("正在等待系统指派"));
		// Closing the waiting-for-assignment dialog must also finish the detail screen.
		Host.tapDialog(R.id.commit_tv);
		assertTrue(detail.isFinishing());

		detail = Host.follow(open);
		await(detail, "已经申请");
		// One advance call answers "assigned", after which the reopened detail offers "继续任务".
		assertEquals("assigned", Host.call("/_stub/advance?execute_id=" + execution("101")));
		detail = Host.follow(open);
		await(detail, "继续任务");
	}

	@Test
	public void assignedTaskIsAbandonedAndCanBeAppliedForAgain() throws Exception {
		user();
		home(31.2, 121.44);
		assigned("104");
		Activity detail = detail("104");
		await(detail, "继续任务");
		tap(detail.getWindow().getDecorView(), "放弃");
		// Abandoning asks for confirmation before anything is sent.
		assertTrue(Host.texts(dialog()).contains("是否放弃该任务"));
		Host.tapDialog(R.id.commit_tv);
		Host.runUntil(() -> detail.isFinishing(), 5000);
		assertEquals("放弃任务成功", ShadowToast.getTextOfLatestToast());
		// The reopened detail shows "申请" again and not "已经申请", so the task can be applied for
		// anew.
		String shown = await(detail("104"), "静安寺公交站牌广告监测");
		assertTrue(shown, shown.contains("申请") && !shown.contains("已经申请"));
	}

	/** Swipes to the next question and lets the executor's swipe lock open again. */
	static void swipe(PreviewApplyExecuteActivity executor) throws Exception {
		executor.touchLeft();
		// The private slidingLock field is read by reflection and polled for up to 5000 ms until
		// it is true.
		Host.runUntil(() -> (Boolean) ReflectionHelpers.getField(executor, "slidingLock"), 5000);
	}

	/** A photo where the camera the screen asked for would put it, and the camera's OK. */
	static void photo(Activity screen) throws Exception {
		Intent camera;
		// Pops recorded result starts in order until an image-capture one; if none was started,
		// the queue runs empty and the loop fails with a NullPointerException.
		do {
			camera = shadowOf(screen).getNextStartedActivityForResult().intent;
		} while (!MediaStore.ACTION_IMAGE_CAPTURE.equals(camera.getAction()));
		// Writes a JPEG at the EXTRA_OUTPUT path where the screen expects the capture, then
		// delivers RESULT_OK with no data intent.
		jpeg(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
	}

	static File jpeg(File out) throws Exception {
		// Parent folders are created first; the picture is a 40 by 30 ARGB_8888 bitmap written as
		// JPEG at quality 90, and the file is returned for chaining.
		out.getParentFile().mkdirs();
		FileOutputStream os = new FileOutputStream(out);
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, os);
		os.close();
		return out;
	}

	@Test
	public void assignedMonitoringTaskIsExecutedSubmittedAndUploaded() throws Exception {
		user();
		home(31.1955, 121.4370);
		String id = assigned("101");
		Activity detail = detail("101");
		await(detail, "继续任务");
		tap(detail.getWindow().getDecorView(), "继续任务");
		final PreviewApplyExecuteActivity executor = (PreviewApplyExecuteActivity) Host.follow(Host.next(detail, 5000));
		assertTrue(executor instanceof TaskExecuteForApplyActivity);
		View page = executor.findViewById(R.id.id_content);
		await(executor, "目标是否存在？");
		tap(page, "存在");
		swipe(executor);
		await(executor, "拍摄目标全景照片");
		GridView grid = executor.findViewById(R.id.gridview);
		// Taps the photo grid's first cell, which starts the capture that photo() answers.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		photo(executor);
		swipe(executor);
		await(executor, "目标有哪些问题？");
		tap(page, "污渍");
		swipe(executor);
		await(executor, "补充说明");
		((EditText) executor.findViewById(R.id.text_content)).setText("画面完好");
		swipe(executor);
		await(executor, "所有题目已完成");
		tap(page, "提交任务");
		// Waits for the upload prompt, confirms it, and then gives the upload up to 15000 ms to
		// finish the executor or show a success dialog.
		Host.runUntil(() -> Host.texts(dialog()).contains("上传"), 5000);
		Host.tapDialog(R.id.commit_tv);
		Host.runUntil(() -> executor.isFinishing() || Host.texts(dialog()).contains("成功"), 15000);
		JsonObject result = server("/task/single/monitor/result/", session("execute_id", id)).getAsJsonObject("data");
		assertEquals(result + " toast: " + ShadowToast.getTextOfLatestToast(), "success", result.get("result").getAsString());
		String answers = result.get("contents").toString();
		assertTrue(answers, answers.contains("画面完好") && answers.contains("http://img.example/answer/"));
	}

	/** Swipes the Now executor's pager on to the next page. */
	static void next(Activity executor) throws Exception {
		// Idles 200 ms before moving the pager one page on with a smooth scroll, then 300 ms
		// after; callers confirm the new page with await.
		Host.runUntil(() -> false, 200);
		ViewPager pager = executor.findViewById(R.id.viewpager);
		pager.setCurrentItem(pager.getCurrentItem() + 1, true);
		Host.runUntil(() -> false, 300);
	}

	/** What the camera screen returns: one photo, taken for the first option, in the answer folder. */
	static void camera(Activity screen) throws Exception {
		Intent camera;
		// The same pop-until-match as photo(), keyed on the CameraActivity component instead of
		// the capture action.
		do {
			camera = shadowOf(screen).getNextStartedActivityForResult().intent;
		} while (!CameraActivity.class.getName().equals(camera.getComponent().getClassName()));
		ArrayList<String> paths = new ArrayList<String>();
		// nanoTime keeps each photo's file name distinct within Constants.Dir.
		paths.add(jpeg(new File(Constants.Dir, "cam_" + System.nanoTime() + ".jpg")).getPath());
		ArrayList<Integer> slots = new ArrayList<Integer>();
		slots.add(0);
		// The paths go under "list" and their option slots under "imagesizeall", one slot per
		// path, here slot 0.
		shadowOf(screen).receiveResult(camera, Activity.RESULT_OK,
				new Intent().putStringArrayListExtra("list", paths).putIntegerArrayListExtra("imagesizeall", slots));
	}

	@Test
	public void collectTaskIsExecutedNowAndItsAnswersReachTheServer() throws Exception {
		user();
		HomeMainActivity home = home(31.2, 121.44);
		home.findViewById(R.id.shujucaiji_layout).performClick();
		Activity list = Host.follow(Host.next(home, 1000));
		await(list, "门店招牌拍照采集");
		tap(list.getWindow().getDecorView(), "门店招牌拍照采集");
		Activity detail = Host.follow(Host.next(list, 1000));
		assertTrue(detail instanceof TaskDetailsForNowActivity);
		await(detail, "执行");
		tap(detail.getWindow().getDecorView(), "执行");
		final Activity executor = Host.follow(Host.next(detail, 1000));
		assertTrue(executor instanceof TaskExecuteForNowActivity);
		await(executor, "目标是否存在？");
		// Taps are scoped to the pager, so labels are looked up only on its pages.
		tap(executor.findViewById(R.id.viewpager), "存在");
		next(executor);
		// the photo is optional and left empty
		await(executor, "拍摄目标全景照片");
		next(executor);
		await(executor, "目标有哪些问题？");
		tap(executor.findViewById(R.id.viewpager), "破损");
		tap(executor.findViewById(R.id.viewpager), "灯光不亮");
		next(executor);
		await(executor, "补充说明");
		((EditText) executor.findViewById(R.id.text_content)).setText("招牌完好");
		next(executor);
		await(executor, "扫描门店商品条码");
		tap(executor.findViewById(R.id.viewpager), "扫描");
		// The scan button's start is answered with the bar code under "codedContent".
		Intent scan = shadowOf(executor).getNextStartedActivityForResult().intent;
		shadowOf(executor).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("codedContent", "6901234567892"));
		next(executor);
		tap(executor.findViewById(R.id.viewpager), "提交任务");
		Host.runUntil(() -> executor.isFinishing() || Host.texts(dialog()).contains("成功"), 15000);
		// The finished-upload dialog is closed with its cancel button; the executor must be
		// finishing either way.
		Host.tapDialog(R.id.cancel);
		assertTrue(ShadowToast.getTextOfLatestToast(), executor.isFinishing());

		Activity mine = Host.follow(new Intent(RuntimeEnvironment.getApplication(), MyCaijiActivity.class));
		String rows = await(mine, "门店招牌拍照采集");
		// A new submission is listed as "待审核".
		assertTrue(rows, rows.contains("待审核"));

		// once passed, its review shows the scanned bar code
		Host.call("/_stub/advance?execute_id=" + server("/task/repeatedly/collect/my/", session("status", "")).getAsJsonObject("data")
				.getAsJsonArray("list").get(0).getAsJsonObject().get("execute_id").getAsString());
		Activity passed = Host.follow(new Intent(RuntimeEnvironment.getApplication(), MyCaijiActivity.class));
		await(passed, "门店招牌拍照采集");
		tap(passed.getWindow().getDecorView(), "门店招牌拍照采集");
		detail = Host.follow(Host.next(passed, 1000));
		await(detail, "回顾任务");
		tap(detail.getWindow().getDecorView(), "回顾任务");
		Activity review = Host.follow(Host.next(detail, 1000));
		await(review, "目标是否存在？");
		ViewPager pager = review.findViewById(R.id.viewpager);
		// The scanned code is answered on the last question, so the review jumps to the last page.
		pager.setCurrentItem(pager.getAdapter().getCount() - 1);
		await(review, "6901234567892");
	}

	/** A picture the device's media store holds; its file. */
	static File inGallery(String name) throws Exception {
		// Inserts an image row into the media store, reads its DATA column for the path assigned
		// to it, and writes a JPEG there, so the album screen lists a real file.
		ContentResolver media = RuntimeEnvironment.getApplication().getContentResolver();
		ContentValues row = new ContentValues();
		row.put(MediaStore.Images.Media.DISPLAY_NAME, name);
		row.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		row.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/Camera/");
		Cursor c = media.query(media.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row), new String[]{MediaStore.Images.Media.DATA}, null, null, null);
		c.moveToFirst();
		File file = jpeg(new File(c.getString(0)));
		c.close();
		return file;
	}

	/** A new user's execution of the car task 303, its album photo taken, at the VIN page. */
	static Activity carAtVinPage() throws Exception {
		user();
		// Task 303 is opened as task_type 3 through TaskRulesTest.open.
		Activity detail = TaskRulesTest.open(TaskDetailsForNowActivity.class, "303", 3);
		tap(detail.getWindow().getDecorView(), "执行");
		final Activity executor = Host.follow(Host.next(detail, 1000));
		await(executor, "拍摄车辆外观");
		tap(executor.findViewById(R.id.viewpager), "拍照");
		// Choosing the album in the photo dialog starts the album screen, whose intent is read
		// after the picture exists in the media store.
		tap(dialog(), "从手机相册选择");
		inGallery("car.jpg");
		Intent pick = shadowOf(executor).getNextStartedActivityForResult().intent;
		Activity album = Host.follow(pick);
		GridView grid = album.findViewById(R.id.album_grid);
		// Selects the first picture and confirms with right_text, after which the album's own
		// result code and intent are handed to the executor as the pick's result.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		album.findViewById(R.id.right_text).performClick();
		shadowOf(executor).receiveResult(pick, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
		next(executor);
		await(executor, "车辆VIN码与车牌");
		return executor;
	}

	/** Photographs the car's VIN and plate on the VIN page, taps 确定 and goes on once the VIN check's answer is stored; the photos. */
	static File[] confirmVin(Activity executor) throws Exception {
		EditText vinEdit = executor.findViewById(R.id.vin_edit), plateEdit = executor.findViewById(R.id.chepai_edit);
		// Each photo button starts VinCameraActivity, which vinCamera answers; the recognised text
		// then fills the field within 20000 ms.
		executor.findViewById(R.id.vin_photo).performClick();
		File vin = vinCamera(executor, "LSVAU2180N2183294");
		Host.runUntil(() -> vinEdit.length() > 0, 20000);
		executor.findViewById(R.id.chepai_photo).performClick();
		File plate = vinCamera(executor, "沪A12345");
		Host.runUntil(() -> plateEdit.length() > 0, 20000);
		executor.findViewById(R.id.vin_sure_btn).performClick();
		// The VIN check's answer counts as stored once a TaskSaveDataBean row with task_id "303"
		// and option_id "modelCode" exists.
		Host.runUntil(() -> {
			List<TaskSaveDataBean> rows = TaskDataUtils.findAllTaskSaveBeanUtil(executor, Selector.from(TaskSaveDataBean.class)
					.where("task_id", "=", "303").and("option_id", "=", "modelCode"));
			return rows != null && !rows.isEmpty();
		}, 5000);
		next(executor);
		return new File[]{vin, plate};
	}

	@Test
	public void collectTaskWithAnAlbumPhotoAndAVinUploadsEveryPhotoWithItsAnswers() throws Exception {
		Host.start(null);
		final Activity executor = carAtVinPage();
		// a car the VIN check service knows, not confirmed yet, takes the sticker: its page follows
		File[] photos = confirmVin(executor);
		await(executor, "车贴张贴位置");
		((EditText) executor.findViewById(R.id.text_content)).setText("后挡风玻璃右上角");
		next(executor);
		tap(executor.findViewById(R.id.viewpager), "提交任务");
		Host.runUntil(() -> executor.isFinishing() || Host.texts(dialog()).contains("成功"), 15000);
		// the upload confirmed the VIN to the service, with the plate and the surveyor
		Host.runUntil(() -> Host.call("/_stub/vin?vinCode=LSVAU2180N2183294").contains("沪A12345"), 5000);
		String confirmed = Host.call("/_stub/vin?vinCode=LSVAU2180N2183294");
		assertTrue(confirmed, confirmed.contains("沪A12345") && confirmed.contains(new SharePref(executor).getUserId()));

		// A new user has only this one collect execution, so the first row of the list is it.
		String id = server("/task/repeatedly/collect/my/", session("status", "")).getAsJsonObject("data").getAsJsonArray("list").get(0).getAsJsonObject().get("execute_id").getAsString();
		JsonArray answers = server("/task/repeatedly/collect/result/", session("execute_id", id)).getAsJsonObject("data").getAsJsonArray("contents");
		// The first answer's first value is the album photo's URL; the bytes served for it must
		// match the local file with the same name in Constants.Dir.
		String photo = answers.get(0).getAsJsonObject().getAsJsonArray("value").get(0).getAsJsonObject().get("value").getAsString();
		assertArrayEquals(Files.readAllBytes(new File(Constants.Dir, new File(photo).getName()).toPath()), MediaTest.fetch(photo));
		// The second answer holds the VIN, the plate and the model code, and the third holds the
		// sticker remark.
		assertTrue(answers.toString(), answers.get(1).toString().contains("LSVAU2180N2183294") && answers.get(1).toString().contains("沪A12345")
				&& answers.get(1).toString().contains("SVW-LAVIDA-2022") && answers.get(2).toString().contains("后挡风玻璃右上角"));
		for (File f : photos) {
			assertArrayEquals(Files.readAllBytes(f.toPath()), MediaTest.fetch("http://img.example/answer/" + f.getName()));
		}

		// the same car again, now confirmed: 不可贴, so the task ends after the VIN page
		final Activity again = carAtVinPage();
		confirmVin(again);
		String shown = await(again, "提交任务");
		assertTrue(shown, !shown.contains("车贴张贴位置"));
	}

	@Test
	public void surveyListLoadsItsNextRowsOnLoadMore() throws Exception {
		HomeMainActivity home = home(31.2, 121.44);
		home.findViewById(R.id.xinxidiaoyan_layout).performClick();
		final Activity list = Host.follow(Host.next(home, 1000));
		await(list, "社区生活习惯调研");
		final ListView rows = list.findViewById(R.id.task_list);
		// Scrolls far enough for the "查看更多" footer to be laid out and tappable.
		rows.scrollListBy(5000);
		tap(rows, "查看更多");
		Host.runUntil(() -> {
			// Scrolls on each poll so the rows appended by load-more are laid out and their views
			// exist.
			rows.scrollListBy(5000);
			return Host.texts(rows).contains("消费习惯问卷第16期");
		}, 5000);
		assertTrue(Host.texts(rows), Host.texts(rows).contains("消费习惯问卷第16期"));
		// the 17 survey tasks, each once, between the list's header and footer
		assertEquals(19, rows.getCount());
	}

	@Test
	public void submittedTaskIsUploadedLaterFromItsDetail() throws Exception {
		user();
		home(31.1955, 121.4370);
		String id = assigned("101");
		Activity detail = detail("101");
		await(detail, "继续任务");
		tap(detail.getWindow().getDecorView(), "继续任务");
		final PreviewApplyExecuteActivity executor = (PreviewApplyExecuteActivity) Host.follow(Host.next(detail, 5000));
		await(executor, "目标是否存在？");
		// Answering "不存在" skips the later questions and goes straight to the remark.
		tap(executor.findViewById(R.id.id_content), "不存在");
		swipe(executor);
		await(executor, "补充说明");
		((EditText) executor.findViewById(R.id.text_content)).setText("灯箱已拆除");
		swipe(executor);
		tap(executor.findViewById(R.id.id_content), "提交任务");
		// The submit prompt offers "稍后上传", which keeps the answers and closes the executor without
		// uploading.
		Host.runUntil(() -> Host.texts(dialog()).contains("稍后上传"), 5000);
		tap(dialog(), "稍后上传");
		assertTrue(executor.isFinishing());

		detail = detail("101");
		// The detail of an execution saved for later offers "立即上传", which uploads it and shows the
		// success toast.
		await(detail, "立即上传");
		tap(detail.getWindow().getDecorView(), "立即上传");
		Host.runUntil(() -> "您的任务上传成功，请耐心等待审核。".equals(ShadowToast.getTextOfLatestToast()), 10000);
		String answers = server("/task/single/monitor/result/", session("execute_id", id)).getAsJsonObject("data").get("contents").toString();
		assertTrue(answers, answers.contains("灯箱已拆除"));
	}

	/** A monitoring task done and uploaded straight with the server: "不存在", so on to the remark; its execution. */
	static String uploaded(String taskId, String remark) throws Exception {
		String id = assigned(taskId);
		// Topic 11's radio answer is option 112 with value "1", and topic 14 is the text remark.
		// The remark is spliced into the JSON as it is, so it must contain no quote or backslash.
		server("/task/single/monitor/upload/", session("execute_id", id, "answers", "[{\"task_id\":\"" + taskId
				+ "\",\"topic_id\":\"11\",\"field_type\":\"radio\",\"option_id\":\"112\",\"value\":\"1\"},{\"task_id\":\"" + taskId
				+ "\",\"topic_id\":\"14\",\"field_type\":\"text\",\"option_id\":\"\",\"value\":\"" + remark + "\"}]"));
		return id;
	}

	@Test
	public void reviewOfAnUploadedExecutionShowsTheAnswersAlongTheBranchTaken() throws Exception {
		user();
		home(31.2, 121.44);
		uploaded("104", "灯箱已拆除");
		Activity detail = detail("104");
		await(detail, "回顾任务");
		tap(detail.getWindow().getDecorView(), "回顾任务");
		Activity review = Host.follow(Host.next(detail, 1000));
		assertTrue(review instanceof HuiGuActivity);
		await(review, "目标是否存在？");
		ViewPager pager = review.findViewById(R.id.viewpager);
		// the photo and check questions were jumped over by the answer "不存在"
		assertEquals(2, pager.getAdapter().getCount());
		// The second of the 2 pages is the remark, which must show the uploaded text.
		pager.setCurrentItem(1);
		assertTrue(await(review, "补充说明").contains("灯箱已拆除"));
	}

	@Test
	public void myMonitoringTasksAreListedByStatus() throws Exception {
		user();
		home(31.2, 121.44);
		// Task 101 is only applied for and 104 is uploaded, so each status tab below has exactly
		// one of them.
		server("/task/single/monitor/apply/", session("task_id", "101", "apply_period", "2", "apply_reason", "顺路"));
		uploaded("104", "正常");
		Activity mine = Host.follow(new Intent(RuntimeEnvironment.getApplication(), MyJianCeActivity.class));
		String rows = await(mine, "静安寺公交站牌广告监测");
		assertTrue(rows, rows.contains("徐家汇地铁站灯箱广告监测"));
		// The status tabs filter the list: "待审核" keeps only 静安寺 with "等待审核", and "待执行" keeps only
		// 徐家汇 with "申请中".
		tap(mine.getWindow().getDecorView(), "待审核");
		Host.runUntil(() -> !Host.texts(mine.getWindow().getDecorView()).contains("徐家汇"), 5000);
		rows = Host.texts(mine.getWindow().getDecorView());
		assertTrue(rows, rows.contains("静安寺公交站牌广告监测") && rows.contains("等待审核") && !rows.contains("徐家汇"));
		tap(mine.getWindow().getDecorView(), "待执行");
		Host.runUntil(() -> !Host.texts(mine.getWindow().getDecorView()).contains("静安寺"), 5000);
		rows = Host.texts(mine.getWindow().getDecorView());
		assertTrue(rows, rows.contains("徐家汇地铁站灯箱广告监测") && rows.contains("申请中") && !rows.contains("静安寺"));
		tap(mine.getWindow().getDecorView(), "已通过");
		// No execution has passed, so "已通过" shows the empty message.
		rows = await(mine, "暂无任务");
		assertTrue(rows, !rows.contains("徐家汇"));
	}

	/**
	 * What VinCameraActivity returns to the screen: a photo of the text (none for ""). Robolectric's Canvas
	 * draws no pixels here, so java.awt draws it, with the Droid fonts of Robolectric's native runtime jar;
	 * at 48 px, as Tesseract's chi_sim reads the province character at 28-68 px and drops it at 80.
	 */
	static File vinCamera(Activity screen, String text) throws Exception {
		// There is no pop loop here, so the most recent result start has to be the VIN camera
		// itself.
		Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(VinCameraActivity.class.getName(), camera.getComponent().getClassName());
		// A white 1000 by 240 RGB canvas with black text; for "" nothing is drawn and the photo
		// stays blank.
		BufferedImage img = new BufferedImage(1000, 240, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 1000, 240);
		g.setColor(Color.BLACK);
		// Each character is drawn at baseline 150 from x = 40, and x then advances by that
		// character's width in the font just set.
		for (int i = 0, x = 40; i < text.length(); x += g.getFontMetrics().charWidth(text.charAt(i++))) {
			// Characters below 128 use DroidSans-Bold, and any other, such as "沪", uses
			// DroidSansFallback; the font is loaded again from the resource for each character.
			String font = text.charAt(i) < 128 ? "/fonts/DroidSans-Bold.ttf" : "/fonts/DroidSansFallback.ttf";
			g.setFont(Font.createFont(Font.TRUETYPE_FONT, TaskFlowTest.class.getResourceAsStream(font)).deriveFont(48f));
			g.drawString(text.substring(i, i + 1), x, 150);
		}
		// The file name is the current time in milliseconds within Constants.Di2, and its path is
		// returned under "vinImagePath".
		File photo = new File(Constants.Di2, System.currentTimeMillis() + ".jpg");
		photo.getParentFile().mkdirs();
		ImageIO.write(img, "jpg", photo);
		shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("vinImagePath", photo.getPath()));
		return photo;
	}

	@Test
	public void vinAndPlateAreReadFromTheirPhotosAndAPhotoWithoutTextIsTakenAgain() throws Exception {
		user();
		home(31.2, 121.44);
		Activity detail = Host.follow(new Intent(RuntimeEnvironment.getApplication(), TaskDetailsForNowActivity.class)
				.putExtra("task_id", "302").putExtra("task_type", 3));
		await(detail, "执行");
		tap(detail.getWindow().getDecorView(), "执行");
		Activity executor = Host.follow(Host.next(detail, 1000));
		await(executor, "拍摄车辆VIN码和车牌");
		EditText vin = executor.findViewById(R.id.vin_edit), plate = executor.findViewById(R.id.chepai_edit);
		executor.findViewById(R.id.vin_photo).performClick();
		vinCamera(executor, "LSVAU2180N2183294");
		Host.runUntil(() -> vin.length() > 0, 20000);
		assertEquals("LSVAU2180N2183294", vin.getText().toString());
		executor.findViewById(R.id.chepai_photo).performClick();
		// A blank plate photo must bring up the "识别不成功" dialog asking for a clearer plate photo.
		vinCamera(executor, "");
		Host.runUntil(() -> Host.texts(dialog()).contains("识别不成功"), 20000);
		assertTrue(Host.texts(dialog()), Host.texts(dialog()).contains("请重新拍摄清晰的车牌照片"));
		// After the dialog is confirmed, another camera start is recorded, which the next
		// vinCamera call answers with the real plate.
		Host.tapDialog(R.id.commit_tv);
		vinCamera(executor, "沪A12345");
		Host.runUntil(() -> plate.length() > 0, 20000);
		assertEquals("沪A12345", plate.getText().toString());
	}
}
