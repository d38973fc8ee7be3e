/*
 * Runs four user flows through the real activities and checks each outcome against the backend,
 * using TaskFlowTest.server with session parameters or Host.call. The report flow photographs a
 * point, chooses to upload later, then uploads from MyReportActivity. It compares the server's
 * stored photo with the local file. The pass-code flow enters 8888, completes the only listed task
 * and expects the list to empty. The live-play flow opens a detail screen. The red-packet flow
 * creates a passed execution directly on the server, applies a 3.00 packet from the UI and checks
 * the balance.
 */
package com.evdenex;

import static com.evdenex.TaskFlowTest.await;
import static com.evdenex.TaskFlowTest.dialog;
import static com.evdenex.TaskFlowTest.home;
import static com.evdenex.TaskFlowTest.server;
import static com.evdenex.TaskFlowTest.session;
import static com.evdenex.TaskFlowTest.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.evdenex.activity.HomeMainActivity;
import com.evdenex.activity.MyCaijiActivity;
import com.evdenex.activity.MyReportActivity;
import com.evdenex.activity.PassTaskActivity;
import com.evdenex.activity.PassTaskJianBoDetailsActivity;
import com.evdenex.activity.SelectRedPackageActivity;
import com.evdenex.constant.Constants;
import com.evdenex.task.report.ReportListActivity;
import com.evdenex.task.report.execute.ExecuteReportActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** Report, pass-code and live-play tasks and red packets, as a user does them, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ReportTest {

	/**
	 * Host.backend runs once for the class; each test then gets a fresh database.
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
	public void reportPointIsPhotographedSubmittedAndUploadedLaterFromMyReports() throws Exception {
		TaskFlowTest.user();
		HomeMainActivity home = home(31.2, 121.44);
		// Tapping shangbao_layout must start ReportListActivity.
		home.findViewById(R.id.shangbao_layout).performClick();
		Activity list = Host.follow(Host.next(home, 1000));
		assertTrue(list instanceof ReportListActivity);
		String rows = await(list, "徐家汇站3号口灯箱");
		// The other point's name must not appear among the listed rows.
		assertTrue(rows, !rows.contains("朝阳区幸福小区"));
		tap(list.getWindow().getDecorView(), "徐家汇站3号口灯箱");
		final Activity report = Host.follow(Host.next(list, 1000));
		assertTrue(report instanceof ExecuteReportActivity);
		GridView grid = report.findViewById(R.id.gridview);
		// Clicking the first grid cell opens the picture-source dialog. Choosing "拍照" leads to
		// TaskFlowTest.photo, which supplies the picture to the report.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		tap(dialog(), "拍照");
		TaskFlowTest.photo(report);
		tap(report.getWindow().getDecorView(), "提交");
		// This confirms the submit dialog. The test then waits for the choice dialog and picks
		// "稍后上传", after which the report screen must be finishing.
		Host.tapDialog(R.id.commit_tv);
		Host.runUntil(() -> Host.texts(dialog()).contains("稍后上传"), 5000);
		tap(dialog(), "稍后上传");
		assertTrue(report.isFinishing());

		// MyReportActivity is started by a bare intent rather than through a menu.
		final Activity mine = Host.follow(new Intent(RuntimeEnvironment.getApplication(), MyReportActivity.class));
		tap(mine.getWindow().getDecorView(), "待上传");
		await(mine, "徐家汇站3号口灯箱");
		tap(mine.getWindow().getDecorView(), "徐家汇站3号口灯箱");
		tap(dialog(), "立即上传");
		// The upload is given a 15000 limit, three times the 5000 used for loading screens.
		assertTrue(Host.runUntil(() -> "您的任务上传成功，请耐心等待审核。".equals(ShadowToast.getTextOfLatestToast()), 15000));
		// the uploaded row leaves 待上传 once the list's reload is back (a tab tapped before that is not queried)
		await(mine, "暂无任务");
		tap(mine.getWindow().getDecorView(), "待审核");
		await(mine, "徐家汇站3号口灯箱");
		// the stored photo is the one taken
		String id = server("/report/my/", session("status", "")).getAsJsonObject("data").getAsJsonArray("list").get(0).getAsJsonObject().get("execute_id").getAsString();
		String photo = server("/report/result/", session("execute_id", id)).getAsJsonObject("data").getAsJsonObject("detail").get("answer").getAsString();
		// The local copy is found by the answer's last path segment: an answer ending in "/a.jpg"
		// maps to the file a.jpg in Constants.Dir. Its bytes must equal those fetched from the
		// answer URL.
		assertArrayEquals(Files.readAllBytes(new File(Constants.Dir, photo.substring(photo.lastIndexOf('/') + 1)).toPath()), MediaTest.fetch(photo));
	}

	@Test
	public void passCodeListsItsDetectTask() throws Exception {
		TaskFlowTest.user();
		HomeMainActivity home = home(31.2, 121.44);
		home.findViewById(R.id.kljb_image).performClick();
		((TextView) dialog().findViewById(R.id.content)).setText("8888");
		Host.tapDialog(R.id.commit_tv);
		Activity list = Host.follow(Host.next(home, 1000));
		assertTrue(list instanceof PassTaskActivity);
		String rows = await(list, "电梯海报口令任务");
		// Only pass-code tasks may be listed, so the live-play task's name must be absent.
		assertTrue(rows, !rows.contains("楼宇电视广告监播"));

		// the code's only task is done: the list comes back empty, on the "all taken" background
		tap(list.getWindow().getDecorView(), "美罗城写字楼");
		// The intent is kept because receiveResult below must be given the same intent.
		Intent open = Host.next(list, 5000);
		final Activity photos = Host.follow(open);
		photos.findViewById(R.id.tx_startpz).performClick();
		// TaskFlowTest.camera supplies the capture for the photo screen that tx_startpz opened.
		TaskFlowTest.camera(photos);
		photos.findViewById(R.id.submit_btn).performClick();
		tap(dialog(), "确定");
		Host.runUntil(() -> photos.isFinishing(), 15000);
		// Robolectric does not pass the finished screen's result back by itself. The list gets
		// RESULT_OK here and must then drop the completed row.
		shadowOf(list).receiveResult(open, Activity.RESULT_OK, null);
		assertTrue(Host.runUntil(() -> !Host.texts(list.getWindow().getDecorView()).contains("电梯海报口令任务"), 5000));
		// The empty list is recognised by the background resource it was built from,
		// pass_list_taskqg.
		assertEquals(R.drawable.pass_list_taskqg, shadowOf(list.findViewById(R.id.task_list).getBackground()).getCreatedFromResId());
	}

	@Test
	public void livePlayTaskOpensItsDetail() throws Exception {
		TaskFlowTest.user();
		HomeMainActivity home = home(31.2, 121.44);
		home.findViewById(R.id.ssjb_layout).performClick();
		Activity list = Host.follow(Host.next(home, 1000));
		String rows = await(list, "港汇广场A座大堂");
		// The live-play list must not show the pass-code task.
		assertTrue(rows, !rows.contains("电梯海报口令任务"));
		tap(list.getWindow().getDecorView(), "港汇广场A座大堂");
		Activity detail = Host.follow(Host.next(list, 1000));
		assertTrue(detail instanceof PassTaskJianBoDetailsActivity);
		// The detail's title is the task name followed by "监播", so the task "楼宇电视广告监播" shows as
		// "楼宇电视广告监播监播".
		String shown = await(detail, "楼宇电视广告监播监播");
		assertTrue(shown, shown.contains("媒体资源名称：港汇广场A座大堂") && shown.contains("媒体类型：电视"));
	}

	@Test
	public void redPacketRaisesAFinishedExecutionsReward() throws Exception {
		Host.logIn(Host.newUser("EVD002"), "123456");
		home(31.2, 121.44);
		// The execution is uploaded straight to the server: task 301, region 310104 and one radio
		// answer, with no screens involved.
		server("/task/repeatedly/collect/upload/", session("task_id", "301", "region_code", "310104", "answers",
				"[{\"task_id\":\"301\",\"topic_id\":\"11\",\"field_type\":\"radio\",\"option_id\":\"112\",\"value\":\"1\"}]"));
		String id = server("/task/repeatedly/collect/my/", session("status", "")).getAsJsonObject("data").getAsJsonArray("list")
				.get(0).getAsJsonObject().get("execute_id").getAsString();
		// The backend's advance call must answer "passed", which gives the execution a finished
		// reward that a red packet can raise.
		assertEquals("passed", Host.call("/_stub/advance?execute_id=" + id + "&result=pass"));
		Activity mine = Host.follow(new Intent(RuntimeEnvironment.getApplication(), MyCaijiActivity.class));
		await(mine, "使用红包");
		tap(mine.getWindow().getDecorView(), "使用红包");
		final Activity select = Host.follow(Host.next(mine, 1000));
		assertTrue(select instanceof SelectRedPackageActivity);
		await(select, "待使用");
		// Tapping the 3.00 packet must close the selection screen and show the "提价成功" toast.
		tap(select.getWindow().getDecorView(), "3.00");
		Host.runUntil(() -> select.isFinishing(), 5000);
		assertEquals("提价成功", ShadowToast.getTextOfLatestToast());
		// A new MyCaijiActivity is opened to read the reloaded row. It must show "+ ¥3.00" and no
		// longer offer "使用红包".
		mine = Host.follow(new Intent(RuntimeEnvironment.getApplication(), MyCaijiActivity.class));
		String rows = await(mine, "+ ¥3.00");
		assertTrue(rows, !rows.contains("使用红包"));
		// The balance comes from the server's user overview, not from any screen.
		assertEquals("6.00", server("/user/overview/", session()).getAsJsonObject("data").getAsJsonObject("info").get("balance").getAsString());
	}
}
