/*
 * Robolectric tests for the TaskDataUtils and ReportLocatDataUtils helpers and the XxDatabase
 * singleton. They store task answers, report photos and messages and read them back through xUtils
 * Selector queries. The plain Application named in @Config keeps the app's own Application class
 * from starting. Each test works on its own task_id or execute_id values, so rows another test
 * leaves behind never enter its counts. The message test is the one exception, and it clears its
 * table first.
 */
package com.evdenex.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.evdenex.bean.database.MessageDataBean;
import com.evdenex.bean.database.TaskSaveDataBean;
import com.evdenex.task.report.bean.ReportDataBean;
import com.lidroid.xutils.db.sqlite.Selector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/** Task answers, report photos and messages stored through the data utils over the xUtils DbUtils. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DataLayerTest {
	/**
	 * One application Context shared by every helper call in the test.
	 */
	private final Context ctx = RuntimeEnvironment.getApplication();

	/**
	 * Stores one answer row and asserts the insert succeeded, so a failed write stops the test at
	 * its setup. The answer is derived from cid and position, e.g. ("t-save", "c1", "photo", 2)
	 * gives "a-c1-2", which later assertions compare against.
	 */
	private TaskSaveDataBean save(String taskId, String cid, String type, int position) {
		TaskSaveDataBean bean = new TaskSaveDataBean();
		bean.setTask_id(taskId);
		bean.setCid(cid);
		bean.setType(type);
		bean.setPosition(position);
		bean.setAnswer("a-" + cid + "-" + position);
		bean.setSort("0");
		assertTrue(TaskDataUtils.taskSaveUtil(ctx, bean));
		return bean;
	}

	/**
	 * Every answer row of one task, used where only the count matters.
	 */
	private List<TaskSaveDataBean> all(String taskId) {
		return TaskDataUtils.findAllTaskSaveBeanUtil(ctx, Selector.from(TaskSaveDataBean.class).where("task_id", "=", taskId));
	}

	@Test
	public void savedAnswerIsFoundByTaskCidAndPosition() {
		TaskSaveDataBean saved = save("t-save", "c1", "photo", 2);
		save("t-save", "c1", "photo", 3);
		// A positive id shows the insert wrote the generated key back into the bean.
		assertTrue(saved.getId() > 0);

		TaskSaveDataBean found = TaskDataUtils.findFirstTaskSaveBeanUtil(ctx, Selector.from(TaskSaveDataBean.class)
				.where("task_id", "=", "t-save").and("cid", "=", "c1").and("position", "=", 2));
		// The second row, at position 3, differs only in position, so a matching id proves the
		// position filter was applied.
		assertEquals(saved.getId(), found.getId());
		assertEquals("a-c1-2", found.getAnswer());
		assertEquals("0", found.getSort());
		// uploadFlag was never set, so a new row reads false.
		assertFalse(found.getUploadFlag());
		// findFirst gives null, not an empty bean, when nothing matches.
		assertNull(TaskDataUtils.findFirstTaskSaveBeanUtil(ctx,
				Selector.from(TaskSaveDataBean.class).where("task_id", "=", "t-none")));
	}

	@Test
	public void findAllFiltersByTypeAndGivesEmptyListWhenNothingMatches() {
		save("t-type", "c1", "photo", 0);
		save("t-type", "c2", "check", 0);
		save("t-type", "c3", "photo", 0);
		save("t-other", "c1", "photo", 0);

		List<TaskSaveDataBean> photos = TaskDataUtils.findAllTaskSaveBeanUtil(ctx, Selector.from(TaskSaveDataBean.class)
				.where("task_id", "=", "t-type").and("type", "=", "photo"));
		// Two of the four rows match: c2 has type "check" and the last row belongs to task
		// t-other.
		assertEquals(2, photos.size());
		for (TaskSaveDataBean b : photos) {
			assertEquals("photo", b.getType());
			assertEquals("t-type", b.getTask_id());
		}
		List<TaskSaveDataBean> none = TaskDataUtils.findAllTaskSaveBeanUtil(ctx, Selector.from(TaskSaveDataBean.class)
				.where("task_id", "=", "t-type").and("sort", "=", 1));
		assertNotNull(none);
		assertTrue(none.isEmpty());
	}

	@Test
	public void inSelectsOnlyTheListedCids() {
		save("t-in", "c1", "text", 0);
		save("t-in", "c2", "text", 0);
		save("t-in", "c3", "text", 0);
		save("t-in-other", "c1", "text", 0);

		List<TaskSaveDataBean> rows = TaskDataUtils.findAllTaskSaveBeanUtil(ctx, Selector.from(TaskSaveDataBean.class)
				.where("task_id", "=", "t-in").and("cid", "in", new String[] { "c1", "c3" }));
		assertEquals(2, rows.size());
		for (TaskSaveDataBean b : rows) {
			assertEquals("t-in", b.getTask_id());
			assertTrue("c1".equals(b.getCid()) || "c3".equals(b.getCid()));
		}
	}

	@Test
	public void updateWritesOnlyTheNamedColumn() {
		TaskSaveDataBean bean = save("t-upd", "c1", "photo", 0);
		TaskSaveDataBean other = save("t-upd", "c2", "photo", 0);
		bean.setUploadFlag(true);
		// The answer is changed only in memory; since only "uploadFlag" is named, the stored
		// answer must stay "a-c1-0".
		bean.setAnswer("changed in memory");
		assertTrue(TaskDataUtils.updateTaskSaveBeanUtil(ctx, bean, "uploadFlag"));

		TaskSaveDataBean stored = TaskDataUtils.findFirstTaskSaveBeanUtil(ctx,
				Selector.from(TaskSaveDataBean.class).where("task_id", "=", "t-upd").and("cid", "=", "c1"));
		assertTrue(stored.getUploadFlag());
		assertEquals("a-c1-0", stored.getAnswer());
		// Only the updated row carries the flag, so the other row of the same task was not
		// touched.
		assertEquals(1, TaskDataUtils.findAllTaskSaveBeanUtil(ctx, Selector.from(TaskSaveDataBean.class)
				.where("task_id", "=", "t-upd").and("uploadFlag", "=", true)).size());
		assertFalse(TaskDataUtils.findFirstTaskSaveBeanUtil(ctx,
				Selector.from(TaskSaveDataBean.class).where("task_id", "=", "t-upd").and("cid", "=", other.getCid())).getUploadFlag());
	}

	@Test
	public void deleteUtilRemovesOnlyTheFirstMatch() {
		save("t-del", "c1", "photo", 0);
		save("t-del", "c1", "photo", 1);
		// Both rows match the selector, yet one is left afterwards, so only the first match is
		// deleted.
		assertTrue(TaskDataUtils.deleteUtil(ctx, Selector.from(TaskSaveDataBean.class).where("task_id", "=", "t-del").and("cid", "=", "c1")));
		assertEquals(1, all("t-del").size());
		// A selector that matches nothing still reports success.
		assertTrue(TaskDataUtils.deleteUtil(ctx, Selector.from(TaskSaveDataBean.class).where("task_id", "=", "t-del-none")));
	}

	@Test
	public void deleteAllUtilRemovesEveryMatchOfTheTaskOnly() {
		save("t-delall", "c1", "photo", 0);
		save("t-delall", "c2", "video", 0);
		save("t-delall-keep", "c1", "photo", 0);
		// Rows of t-delall-keep share the cid c1 but not the task, so they must survive.
		assertTrue(TaskDataUtils.deleteAllUtil(ctx, Selector.from(TaskSaveDataBean.class).where("task_id", "=", "t-delall")));
		assertTrue(all("t-delall").isEmpty());
		assertEquals(1, all("t-delall-keep").size());
	}

	@Test
	public void reportPhotosAreStoredFlaggedAndCleared() {
		for (int i = 0; i < 3; i++) {
			ReportDataBean bean = new ReportDataBean();
			bean.setExecute_id("e-rep");
			// Positions are stored as strings, which is why the query below compares with "1".
			bean.setPosition(String.valueOf(i));
			bean.setFilename("f" + i + ".jpg");
			assertTrue(ReportLocatDataUtils.add(ctx, bean));
		}
		ReportDataBean second = ReportLocatDataUtils.findReportDataBeanUtil(ctx,
				Selector.from(ReportDataBean.class).where("execute_id", "=", "e-rep").and("position", "=", "1"));
		assertEquals("f1.jpg", second.getFilename());
		second.setUpload_flag(true);
		assertTrue(ReportLocatDataUtils.updateReportDataBeanUtil(ctx, second, "upload_flag"));

		List<ReportDataBean> rows = ReportLocatDataUtils.findAllReportDataBeanUtil(ctx,
				Selector.from(ReportDataBean.class).where("execute_id", "=", "e-rep"));
		assertEquals(3, rows.size());
		for (ReportDataBean b : rows) {
			// Only the row at position "1" had its flag updated.
			assertEquals("1".equals(b.getPosition()), b.isUpload_flag());
		}
		assertTrue(ReportLocatDataUtils.deleteAllUtil(ctx, Selector.from(ReportDataBean.class).where("execute_id", "=", "e-rep")));
		assertTrue(ReportLocatDataUtils.findAllReportDataBeanUtil(ctx,
				Selector.from(ReportDataBean.class).where("execute_id", "=", "e-rep")).isEmpty());
	}

	@Test
	public void messagesArePagedNewestFirst() throws Exception {
		// Clearing the table first makes the 20 rows below the only messages, so the page sizes
		// are exact.
		assertTrue(TaskDataUtils.deleteAllUtil(ctx, Selector.from(MessageDataBean.class)));
		for (int i = 0; i < 20; i++) {
			MessageDataBean m = new MessageDataBean();
			m.setContent("m" + i);
			// All times have the same 13 digits, so they sort the same whether compared as text or
			// as numbers.
			m.setTime(String.valueOf(1700000000000L + i));
			XxDatabase.getInstance(ctx).save(m);
		}
		// orderBy with true sorts by time descending: offset 0 with limit 15 gives m19 down to m5,
		// and offset 15 gives the remaining five, m4 down to m0.
		List<MessageDataBean> first = XxDatabase.getInstance(ctx).findAll(
				Selector.from(MessageDataBean.class).orderBy("time", true).limit(15).offset(0));
		List<MessageDataBean> second = XxDatabase.getInstance(ctx).findAll(
				Selector.from(MessageDataBean.class).orderBy("time", true).limit(15).offset(15));
		assertEquals(15, first.size());
		assertEquals("m19", first.get(0).getContent());
		assertEquals(5, second.size());
		assertEquals("m4", second.get(0).getContent());
		assertEquals("m0", second.get(4).getContent());
	}
}
