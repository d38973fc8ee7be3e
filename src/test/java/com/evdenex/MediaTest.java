/*
 * Checks that media reaches the server's storage intact. The avatar, a recorded execution video
 * and live-play photos each go through their app screens. Each test then asks the server API for
 * the stored URL and fetches it through fetch, comparing bytes where the source is known. The
 * upload service is started by hand from the intent the video screen issued, and it is destroyed
 * afterwards. Live-play executions are turned down in finally blocks so the shared point is free
 * for the next test.
 */
package com.evdenex;

import static com.evdenex.AccountTest.spf;
import static com.evdenex.AccountTest.toast;
import static com.evdenex.TaskFlowTest.await;
import static com.evdenex.TaskFlowTest.dialog;
import static com.evdenex.TaskFlowTest.server;
import static com.evdenex.TaskFlowTest.session;
import static com.evdenex.TaskFlowTest.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.GridView;

import com.evdenex.activity.InfoActivity;
import com.evdenex.activity.MyJianBoActivity;
import com.evdenex.activity.MyJianBoDetailsActivity;
import com.evdenex.activity.MyJianCeActivity;
import com.evdenex.activity.PassTaskDetailsActivity;
import com.evdenex.activity.PassTaskJianBoDetailsActivity;
import com.evdenex.activity.videolist.MyVideoListActivity;
import com.evdenex.activity.videolist.VideoListActivity;
import com.evdenex.oss.UpLoadService;
import com.evdenex.task.report.ReportPhotoViewActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Random;

/** Media: the avatar, execution videos, live-play photos, and their upload to the server's storage. */
@RunWith(RobolectricTestRunner.class)
public class MediaTest {

	/**
	 * The backend is prepared once for the class, and the local database is reset before each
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

	/** The bytes the server's storage serves for a URL's path. */
	static byte[] fetch(String url) throws Exception {
		// Only the path of the given URL is kept and appended to the evdenex.server property, so a
		// URL on any host is read from the test server. A non-200 status fails with the URL as the
		// message.
		HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("evdenex.server") + new URL(url).getPath()).openConnection();
		assertEquals(url, 200, c.getResponseCode());
		InputStream in = c.getInputStream();
		byte[] b = in.readAllBytes();
		in.close();
		return b;
	}

	@Test
	public void avatarPickedFromTheAlbumIsStoredOnTheServerAndSetOnTheProfile() throws Exception {
		String phone = TaskFlowTest.user();
		InfoActivity info = Robolectric.buildActivity(InfoActivity.class).setup().get();
		info.findViewById(R.id.user_photo_layout).performClick();
		tap(dialog(), "从手机相册选择");
		// Choosing the album must start a GET_CONTENT picker for a result. The test answers it
		// with a file URI, as a picker app would.
		Intent album = shadowOf(info).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
		File picked = TaskFlowTest.jpeg(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/me.jpg"));
		shadowOf(info).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		assertTrue(toast("保存成功"));

		String avatar = spf().getUserImg();
		String user = Host.call("/user/login/", "moble", phone, "password", "123456");
		// A fresh login must return the same avatar URL the app stored, so the server kept the
		// profile change.
		assertTrue(user, user.contains("\"avatar\":\"" + avatar + "\""));
		// Exactly one local copy must exist, and the server URL ends with its name. Its bytes must
		// match what the storage serves.
		File[] saved = new File(Environment.getExternalStorageDirectory(), "evdenex/avatar").listFiles();
		assertEquals(1, saved.length);
		assertTrue(avatar, avatar.endsWith("avatar/" + saved[0].getName()));
		assertArrayEquals(Files.readAllBytes(saved[0].toPath()), fetch(avatar));
	}

	/** The camera app records a video into the device's media store; its file. */
	static File recorded(byte[] bytes) throws Exception {
		// Adds a row to the platform video table so anything querying it sees clip.mp4. The DATA
		// column gives the path assigned to the row, and the bytes are written there after the
		// parent folders are created.
		ContentResolver media = RuntimeEnvironment.getApplication().getContentResolver();
		ContentValues row = new ContentValues();
		row.put(MediaStore.Video.Media.DISPLAY_NAME, "clip.mp4");
		row.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
		row.put(MediaStore.Video.Media.RELATIVE_PATH, "DCIM/Camera/");
		Cursor c = media.query(media.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row), new String[]{MediaStore.Video.Media.DATA}, null, null, null);
		c.moveToFirst();
		File file = new File(c.getString(0));
		c.close();
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), bytes);
		return file;
	}

	/** The upload queue lists the row under its finished group. */
	static boolean done(Activity queue, String row) {
		String s = Host.texts(queue.getWindow().getDecorView());
		// The row is searched for only after the first finished heading, so a row listed above the
		// heading does not count.
		return s.indexOf("已完成") >= 0 && s.indexOf(row, s.indexOf("已完成")) > 0;
	}

	@Test
	public void videoQueuedForAnExecutionIsUploadedAndRegistered() throws Exception {
		TaskFlowTest.user();
		TaskFlowTest.home(31.2, 121.44);
		// The returned id prefixes the row's label in the upload queue.
		String id = TaskFlowTest.uploaded("104", "正常");
		// 300 KiB of seeded random bytes. Seed 7 gives the same content on every run, and the
		// final comparison shows this exact file reached storage.
		byte[] bytes = new byte[300 * 1024];
		new Random(7).nextBytes(bytes);
		recorded(bytes);

		Activity mine = Host.follow(new Intent(RuntimeEnvironment.getApplication(), MyJianCeActivity.class));
		await(mine, "上传本地视频");
		tap(mine.getWindow().getDecorView(), "上传本地视频");
		tap(dialog(), "视频上传");
		final VideoListActivity pick = (VideoListActivity) Host.follow(Host.next(mine, 1000));
		// the platform starts the upload service the screen asked for
		Intent start;
		// Drains started services until the upload service's intent appears, skipping others. If
		// the queue empties first, getNextStartedService returns null and the loop throws a
		// NullPointerException.
		do {
			start = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedService();
		} while (!UpLoadService.class.getName().equals(start.getComponent().getClassName()));
		// Robolectric records started services without running them, so one is created from the
		// captured intent. Destroying it in finally stops it from running on into later tests.
		ServiceController<UpLoadService> service = Robolectric.buildService(UpLoadService.class, start).create();
		try {
			await(pick, "clip");
			int dialogs = ShadowDialog.getShownDialogs().size();
			pick.findViewById(R.id.right_layout).performClick(); // nothing checked: no loading dialog left up
			assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
			// Ticks the first video's thumbnail, then confirms, which must open the upload queue.
			pick.findViewById(R.id.list_video).findViewById(R.id.imageView).performClick();
			pick.findViewById(R.id.right_layout).performClick();
			final Activity queue = Host.follow(Host.next(pick, 5000));
			assertTrue(queue instanceof MyVideoListActivity);
			// Waits up to 20 seconds for the service to finish the upload; on failure the message
			// is the queue's whole text.
			assertTrue(Host.texts(queue.getWindow().getDecorView()), Host.runUntil(() -> done(queue, id + "静安寺公交站牌广告监测"), 20000));
			// The newest monitor execution's video_url must serve the recorded bytes.
			JsonObject row = server("/task/single/monitor/my/", session("status", "")).getAsJsonObject("data").getAsJsonArray("list").get(0).getAsJsonObject();
			assertArrayEquals(bytes, fetch(row.get("video_url").getAsString()));
		} finally {
			service.destroy();
		}
	}

	@Test
	public void livePlayPhotosAreUploadedWithTheExecution() throws Exception {
		TaskFlowTest.user();
		TaskFlowTest.home(31.2, 121.44);
		Activity detail = Host.follow(new Intent(RuntimeEnvironment.getApplication(), PassTaskJianBoDetailsActivity.class)
				.putExtra("taskid", "1").putExtra("type", "2"));
		await(detail, "楼宇电视广告监播监播");
		detail.findViewById(R.id.submit_btn).performClick();
		// Confirms the submit dialog, which leads to the photo screen.
		Host.tapDialog(R.id.commit_tv);
		final Activity photos = Host.follow(Host.next(detail, 1000));
		assertTrue(photos instanceof PassTaskDetailsActivity);
		photos.findViewById(R.id.tx_startpz).performClick();
		TaskFlowTest.camera(photos);
		photos.findViewById(R.id.submit_btn).performClick();
		tap(dialog(), "确定");
		// The photo screen finishing is the sign that the submission went through.
		Host.runUntil(() -> photos.isFinishing(), 15000);
		assertTrue(photos.isFinishing());
		JsonObject mine = server("/task/detect/my/", session("status", "")).getAsJsonObject("data").getAsJsonArray("list").get(0).getAsJsonObject();
		String id = mine.get("execute_id").getAsString();
		try {
			assertEquals("楼宇电视广告监播", mine.get("task_name").getAsString());
			String imgs = server("/task/detect/my/detail", session("execute_id", id)).getAsJsonObject("data").getAsJsonObject("data").get("imgs").getAsString();
			// One photo was taken, so the comma-separated imgs must hold exactly one entry.
			assertEquals(imgs, 1, imgs.split(",").length);
			fetch(imgs);
		} finally {
			turnedDown(id);
		}
	}

	/** The reviewer turns the execution down, which frees the live-play point for the other tests. */
	static void turnedDown(String executeId) throws Exception {
		// The stub must answer "failed" to confirm the execution changed state.
		assertEquals("failed", Host.call("/_stub/advance?execute_id=" + executeId + "&result=fail"));
	}

	/** Puts an object into the server's storage, as the storage's own clients do. */
	static void put(String path, byte[] bytes) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("evdenex.server") + path).openConnection();
		// setDoOutput is needed before a PUT body can be written. getResponseCode sends the
		// request and waits for the status.
		c.setRequestMethod("PUT");
		c.setDoOutput(true);
		c.getOutputStream().write(bytes);
		assertEquals(200, c.getResponseCode());
	}

	@Test
	public void myLivePlayListOpensAnExecutionWithItsPhotos() throws Exception {
		TaskFlowTest.user();
		TaskFlowTest.home(31.2, 121.44);
		// Seeds the storage with a photo and reports an execution straight through the API,
		// bypassing the camera, so the list has a known entry with a known image URL.
		put("/xxplz/answer/tv.jpg", Files.readAllBytes(TaskFlowTest.jpeg(new File(RuntimeEnvironment.getApplication().getCacheDir(), "tv.jpg")).toPath()));
		String img = "http://img.app.example/answer/tv.jpg";
		assertEquals("success", server("/task/detect/upload/", session("task_id", "1", "imgs", img, "lat", "31.195", "lng", "121.436"))
				.get("data").getAsString());
		String id = server("/task/detect/my/", session("status", "")).getAsJsonObject("data").getAsJsonArray("list").get(0).getAsJsonObject()
				.get("execute_id").getAsString();
		try {
			Activity list = Host.follow(new Intent(RuntimeEnvironment.getApplication(), MyJianBoActivity.class));
			await(list, "楼宇电视广告监播监播");
			tap(list.getWindow().getDecorView(), "楼宇电视广告监播监播");
			Activity detail = Host.follow(Host.next(list, 1000));
			assertTrue(detail instanceof MyJianBoDetailsActivity);
			assertTrue(await(detail, "媒体资源名称：港汇广场A座大堂").contains("楼宇电视广告监播监播"));
			GridView grid = detail.findViewById(R.id.gridview);
			// The first grid cell must open the photo viewer with the reported URL.
			grid.performItemClick(grid.getChildAt(0), 0, 0);
			Intent photo = Host.next(detail, 1000);
			assertEquals(ReportPhotoViewActivity.class.getName(), photo.getComponent().getClassName());
			assertEquals(img, photo.getStringExtra("url"));
			// the empty slots open nothing
			grid.performItemClick(grid.getChildAt(1), 1, 0);
			// Waits 300 ms for any started activity and expects none.
			assertEquals(null, Host.next(detail, 300));
		} finally {
			turnedDown(id);
		}
	}
}
