/*
 * Robolectric tests that drive the app's task screens through helpers imported from TaskFlowTest
 * and Host, and check that each broken task rule stops the user with the expected message. The
 * rules covered are being out of range, a repeated or logged-out application, unanswered or badly
 * formatted answers, a photo deleted before upload and used-up turns. Host.backend runs once for
 * the class and Host.freshDatabase before every test. Each test that needs a session calls user()
 * itself, and the apply test first acts before calling it.
 */
package com.evdenex;

import static com.evdenex.TaskFlowTest.assigned;
import static com.evdenex.TaskFlowTest.await;
import static com.evdenex.TaskFlowTest.detail;
import static com.evdenex.TaskFlowTest.dialog;
import static com.evdenex.TaskFlowTest.home;
import static com.evdenex.TaskFlowTest.next;
import static com.evdenex.TaskFlowTest.server;
import static com.evdenex.TaskFlowTest.session;
import static com.evdenex.TaskFlowTest.tap;
import static com.evdenex.TaskFlowTest.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.evdenex.activity.LoginActivity;
import com.evdenex.activity.MyCaijiActivity;
import com.evdenex.activity.TaskDetailsForNowActivity;
import com.evdenex.activity.TaskExecuteForApplyActivity;
import com.evdenex.activity.TaskExecuteForNowActivity;
import com.evdenex.constant.Constants;
import com.evdenex.task.preview.PreviewApplyExecuteActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The rules and error paths the task jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class TaskRulesTest {

	@BeforeClass
	public static void backend() {
		Host.backend();
	}

	@Before
	public void freshInstall() throws Exception {
		Host.freshDatabase();
	}

	/**
	 * Wraps a task screen in an Intent carrying task_id, the numeric task_type (4 for the survey,
	 * 3 for the collect task below) and path "main", and lets Host.follow turn it into a running
	 * Activity.
	 */
	static Activity open(Class<? extends Activity> screen, String taskId, int type) throws Exception {
		return Host.follow(new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("task_id", taskId).putExtra("task_type", type)
				.putExtra("path", "main"));
	}

	@Test
	public void startOutsideTheTasksRangeIsRefused() throws Exception {
		user();
		// The point 31.2, 121.44 lies about 575 m from the 31.1955, 121.4370 used where task 101
		// does start: 0.0045° of latitude is about 500 m, and 0.003° of longitude at this latitude
		// about 285 m.
		home(31.2, 121.44);
		assigned("101");
		Activity detail = detail("101");
		await(detail, "继续任务");
		tap(detail.getWindow().getDecorView(), "继续任务");
		// The refusal comes as the dialog text "out of range, please reach the task location
		// before executing the task".
		Host.runUntil(() -> Host.texts(dialog()).contains("已超出范围"), 5000);
		assertTrue(Host.texts(dialog()), Host.texts(dialog()).contains("已超出范围，请到达任务地点再执行任务"));
		// No Intent followed within 500 ms shows the refusal kept the user on the detail page.
		assertNull(Host.next(detail, 500));
	}

	@Test
	public void applyingTwiceIsRefusedAndApplyingNeedsALogin() throws Exception {
		// No user() has run yet, so the apply tap is expected to lead to LoginActivity with a
		// "please log in first" toast.
		home(31.2, 121.44);
		Activity detail = detail("104");
		await(detail, "静安寺公交站牌广告监测");
		tap(detail.getWindow().getDecorView(), "申请");
		assertEquals(LoginActivity.class.getName(), Host.next(detail, 500).getComponent().getClassName());
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

		user();
		// Two detail screens for the same task give two applications from one user: the first is
		// meant to go through, the second to be refused.
		Activity first = detail("104"), second = detail("104");
		for (Activity screen : new Activity[]{first, second}) {
			await(screen, "静安寺公交站牌广告监测");
			tap(screen.getWindow().getDecorView(), "申请");
			// Chooses the "2 hours" period in the apply dialog and fills the reason field before
			// confirming.
			tap(dialog(), "2小时");
			((EditText) dialog().findViewById(R.id.apply_reason_et)).setText("顺路");
			tap(dialog(), "确定");
			// Either outcome ends the wait: dialog text mentioning system assignment after
			// success, or a toast containing "apply" after failure.
			Host.runUntil(() -> Host.texts(dialog()).contains("系统指派") || ShadowToast.getTextOfLatestToast().contains("申请"), 5000);
		}
		// Only the latest toast is read, so this checks the second screen's application.
		assertEquals("您的申请提交失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void requiredQuestionsAndAnswerRulesHoldTheExecutorsBack() throws Exception {
		user();
		home(31.1955, 121.4370);
		assigned("101");
		Activity detail = detail("101");
		await(detail, "继续任务");
		tap(detail.getWindow().getDecorView(), "继续任务");
		// The Intent opened from the detail screen is built into an ActivityController so the page
		// can be recreated below; its activity is assignable to PreviewApplyExecuteActivity.
		ActivityController<TaskExecuteForApplyActivity> executor = Robolectric.buildActivity(TaskExecuteForApplyActivity.class, Host.next(detail, 5000)).setup();
		PreviewApplyExecuteActivity apply = executor.get();
		await(apply, "目标是否存在？");
		// Swiping past an unanswered question must leave the page in place with "the answer can't
		// be empty".
		TaskFlowTest.swipe(apply);
		assertEquals("当前题目答案不能为空", ShadowToast.getTextOfLatestToast());
		await(apply, "目标是否存在？");
		executor.recreate(); // as after a rotation: the system restores the page shown
		await(executor.get(), "目标是否存在？");

		Activity survey = open(TaskExecuteForNowActivity.class, "401", 4);
		await(survey, "您每周网购几次？");
		next(survey);
		assertEquals("请做完该题", ShadowToast.getTextOfLatestToast());
		// Choosing the "2-5 times" option is what lets next() reach the birth-date question.
		tap(survey.findViewById(R.id.viewpager), "2-5次");
		next(survey);
		await(survey, "您的出生日期");
		((EditText) survey.findViewById(R.id.text_content)).setText("1990年5月1日");
		// A date written in words is refused with "wrong answer format"; the next attempt uses the
		// yyyy-MM-dd HH:mm:ss form.
		next(survey);
		assertEquals("答案格式错误", ShadowToast.getTextOfLatestToast());
		((EditText) survey.findViewById(R.id.text_content)).setText("1990-05-01 08:00:00");
		// Accepted, the survey moves on to the "current position" page.
		next(survey);
		await(survey, "当前位置");
	}

	@Test
	public void photoGoneFromTheDeviceStopsTheUpload() throws Exception {
		user();
		home(31.2, 121.44);
		Activity detail = open(TaskDetailsForNowActivity.class, "301", 3);
		await(detail, "执行");
		tap(detail.getWindow().getDecorView(), "执行");
		final Activity executor = Host.follow(Host.next(detail, 1000));
		await(executor, "目标是否存在？");
		tap(executor.findViewById(R.id.viewpager), "存在");
		next(executor);
		tap(executor.findViewById(R.id.viewpager), "拍照");
		TaskFlowTest.camera(executor);
		next(executor);
		next(executor);
		await(executor, "补充说明");
		next(executor);
		next(executor);
		// Every file in Constants.Dir is deleted after the photo was taken, so the captured
		// picture is gone when the task is submitted.
		for (File f : new File(Constants.Dir).listFiles()) {
			f.delete();
		}
		tap(executor.findViewById(R.id.viewpager), "提交任务");
		// the storage upload fails, or the server finds no such photo behind the answers
		assertTrue(Host.runUntil(() -> Host.texts(dialog()).contains("上传失败") || "图片不存在".equals(ShadowToast.getTextOfLatestToast()), 10000));
		Activity mine = Host.follow(new Intent(RuntimeEnvironment.getApplication(), MyCaijiActivity.class));
		// The condition is always false, so this only lets 1500 ms pass before the list is read.
		Host.runUntil(() -> false, 1500);
		// The failed submission must leave no entry for the store-signboard task in the user's
		// list.
		assertTrue(Host.texts(mine.getWindow().getDecorView()), !Host.texts(mine.getWindow().getDecorView()).contains("门店招牌拍照采集"));
	}

	@Test
	public void collectTaskClosesForAUserWhoUsedAllTheirTurns() throws Exception {
		user();
		home(31.2, 121.44);
		// Three radio answers are uploaded for task 301 straight through server(); the test relies
		// on three executions using up the user's turns.
		for (int i = 0; i < 3; i++) {
			server("/task/repeatedly/collect/upload/", session("task_id", "301", "region_code", "310104", "answers",
					"[{\"task_id\":\"301\",\"topic_id\":\"11\",\"field_type\":\"radio\",\"option_id\":\"112\",\"value\":\"1\"}]"));
		}
		Activity detail = open(TaskDetailsForNowActivity.class, "301", 3);
		await(detail, "次数用光");
		tap(detail.getWindow().getDecorView(), "次数用光");
		// The "turns used up" button opens nothing within 500 ms.
		assertNull(Host.next(detail, 500));
	}
}
