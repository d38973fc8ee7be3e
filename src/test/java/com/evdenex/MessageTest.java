/*
 * Seeds two push messages into the local table through DbUtils, opens the message list, and checks
 * ordering, routing by aim and deletion. Each deletion is checked both by the table's row count
 * and by the screen text, so the list and the table must agree.
 */
package com.evdenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evdenex.activity.MessageActivity;
import com.evdenex.activity.SignActivity;
import com.evdenex.bean.database.MessageDataBean;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The stored push messages: listed newest first, opened by aim, deleted one by one or all. */
@RunWith(RobolectricTestRunner.class)
public class MessageTest {

	/**
	 * Only attached child rows are searched, so a row outside the visible list fails the same way
	 * as a missing one.
	 */
	static View row(ListView list, String content) {
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView t = (TextView) list.getChildAt(i).findViewById(R.id.message_content);
			if (t != null && content.equals(t.getText().toString())) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + content);
	}

	@Test
	public void messagesAreListedOpenedAndDeleted() throws Exception {
		DbUtils db = DbUtils.create(RuntimeEnvironment.getApplication());
		// Empties the table first so the later counts start from zero.
		db.deleteAll(db.findAll(Selector.from(MessageDataBean.class)));
		// The row with the later time must be listed first, even though it is saved second.
		String[][] rows = {{"3", "今日签到可领红包", "2024-01-01 09:00:00"}, {"9", "系统维护通知", "2024-01-02 09:00:00"}};
		for (String[] r : rows) {
			MessageDataBean m = new MessageDataBean();
			m.setAim(r[0]);
			m.setContent(r[1]);
			m.setTime(r[2]);
			db.save(m);
		}
		MessageActivity a = Robolectric.buildActivity(MessageActivity.class).setup().get();
		// A condition that is never true makes runUntil simply run for 300 ms, which gives the
		// list time to load.
		Host.runUntil(() -> false, 300);
		String s = RewardTest.shown(a);
		assertTrue(s, s.indexOf("系统维护通知") >= 0 && s.indexOf("系统维护通知") < s.indexOf("今日签到可领红包"));
		ListView list = (ListView) a.findViewById(R.id.message_list);

		row(list, "今日签到可领红包").performClick();
		assertEquals(SignActivity.class.getName(), Host.next(a, 1000).getComponent().getClassName());

		// Deletes just this row: one row must remain in the table, and its text must leave the
		// screen.
		row(list, "系统维护通知").findViewById(R.id.ll_menu).performClick();
		Host.runUntil(() -> false, 300);
		assertEquals(1, db.findAll(Selector.from(MessageDataBean.class)).size());
		assertFalse(RewardTest.shown(a).contains("系统维护通知"));
		row(list, "今日签到可领红包").performClick(); // now at the deleted message's position
		assertEquals(SignActivity.class.getName(), Host.next(a, 1000).getComponent().getClassName());

		// Clear-all asks for confirmation, and the dialog's commit button empties the table.
		a.findViewById(R.id.right_layout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.commit_tv).performClick();
		Host.runUntil(() -> false, 300);
		assertEquals(0, db.findAll(Selector.from(MessageDataBean.class)).size());
		assertFalse(RewardTest.shown(a).contains("今日签到可领红包"));
	}
}
