/*
 * Passes notifications from the Huawei and Xiaomi receivers into the app. Each one must be stored
 * as exactly one MessageDataBean with the message flag set. A Huawei "opened" event only records
 * its aim on the application and starts no screen. The home screen later starts the matching task
 * detail and resets the aim. A Xiaomi notification is stored on arrival, and a click starts its
 * screen at once. Shared helpers build Xiaomi messages and read the next started activity;
 * PackageTest also uses them.
 */
package com.evdenex;

import static com.evdenex.TaskFlowTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.evdenex.activity.HomeMainActivity;
import com.evdenex.activity.LoginActivity;
import com.evdenex.activity.TaskDetailsForApplyActivity;
import com.evdenex.activity.TaskDetailsForNowActivity;
import com.evdenex.bean.database.MessageDataBean;
import com.evdenex.push.receiver.HuaweiPushReceiver;
import com.evdenex.push.xiaomi.MiMessageReceiver;
import com.evdenex.util.SharePref;
import com.huawei.hms.support.api.push.PushReceiver;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Notifications from the Huawei and Xiaomi push services: stored as messages and opened at their aim. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	/**
	 * stored() requires exactly one message row, so each test starts from Host.freshDatabase.
	 */
	@Before
	public void freshInstall() throws Exception {
		Host.freshDatabase();
	}

	/**
	 * Reads every MessageDataBean through xUtils DbUtils. It fails unless there is exactly one row
	 * and SharePref's message flag is true, then returns that row.
	 */
	static MessageDataBean stored() throws Exception {
		List<MessageDataBean> all = DbUtils.create(RuntimeEnvironment.getApplication()).findAll(Selector.from(MessageDataBean.class));
		assertEquals(1, all.size());
		assertTrue(new SharePref(RuntimeEnvironment.getApplication()).getMessageFlag());
		return all.get(0);
	}

	/** What the Xiaomi service hands over: the notification's text and its extras. */
	static MiPushMessage mi(final String text, String... extras) {
		// getDescription is overridden in an anonymous subclass so the message returns the given
		// text.
		MiPushMessage m = new MiPushMessage() {
			@Override
			public String getDescription() {
				return text;
			}
		};
		// Extras are read as key/value pairs in order. For example, mi("", "aim", "5", "task_id",
		// "3") stores aim→5 and task_id→3. An odd count throws ArrayIndexOutOfBoundsException at
		// extras[i + 1].
		for (int i = 0; i < extras.length; i += 2) {
			m.getExtra().put(extras[i], extras[i + 1]);
		}
		return m;
	}

	static Intent started() {
		// Robolectric's getNextStartedActivity removes the intent it returns and gives null when
		// no start is pending. Each call therefore sees only starts made since the previous call.
		return shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void openedHuaweiNotificationIsStoredAndReplayedByHome() throws Exception {
		Bundle extras = new Bundle();
		// pushMsg is a JSON array holding one message: aim 1, type 1, task_id 101, with an empty
		// execute_id.
		extras.putString("pushMsg", "[{\"aim\":\"1\",\"type\":\"1\",\"task_id\":\"101\",\"execute_id\":\"\",\"content\":\"附近有新的监测任务\"}]");
		new HuaweiPushReceiver().onEvent(RuntimeEnvironment.getApplication(), PushReceiver.Event.NOTIFICATION_OPENED, extras);
		MessageDataBean m = stored();
		assertEquals("附近有新的监测任务", m.getContent());
		assertEquals("1|1|101", m.getAim() + "|" + m.getType() + "|" + m.getTask_id());
		// Opening the notification only leaves aim "1" on the application. No screen starts, so
		// started() is null.
		assertEquals("1", EvdenexApplication.getInstance().getAim());
		assertTrue(started() == null);

		HomeMainActivity home = TaskFlowTest.home(31.2, 121.44);
		// The home screen replays the pending aim: it starts the apply detail with task_type 1 and
		// resets the aim to "".
		Intent open = Host.next(home, 1000);
		assertEquals(TaskDetailsForApplyActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(1, open.getIntExtra("task_type", 0));
		assertEquals("", EvdenexApplication.getInstance().getAim());
		await(Host.follow(open), "徐家汇地铁站灯箱广告监测");
	}

	@Test
	public void xiaomiNotificationIsStoredOnArrivalAndOpensItsAimOnClick() throws Exception {
		// The class has no @BeforeClass, so this test calls Host.backend itself.
		Host.backend();
		// Arrival alone, with no click, is enough to store the message.
		new MiMessageReceiver().onNotificationMessageArrived(RuntimeEnvironment.getApplication(),
				mi("门店招牌采集开始了", "aim", "1", "type", "3", "task_id", "301"));
		MessageDataBean m = stored();
		assertEquals("门店招牌采集开始了", m.getContent());
		assertEquals("1|3|301", m.getAim() + "|" + m.getType() + "|" + m.getTask_id());

		// The click starts its screen directly. With aim 1 and type 3 it opens
		// TaskDetailsForNowActivity with task_type 3, whereas the Huawei message of type 1 opened
		// the apply screen.
		new MiMessageReceiver().onNotificationMessageClicked(RuntimeEnvironment.getApplication(), mi("", "aim", "1", "type", "3", "task_id", "301"));
		Intent open = started();
		assertEquals(TaskDetailsForNowActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(3, open.getIntExtra("task_type", 0));
		Activity detail = Host.follow(open);
		await(detail, "门店招牌拍照采集");

		// the sign-in page needs a login
		new MiMessageReceiver().onNotificationMessageClicked(RuntimeEnvironment.getApplication(), mi("", "aim", "3"));
		// started() here returns only the start made by this aim-3 click, because the earlier
		// intent was already taken.
		assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
	}
}
