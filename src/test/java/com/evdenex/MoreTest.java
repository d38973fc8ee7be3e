/*
 * Exercises the More tab and the screens it reaches under Robolectric against the test backend.
 * The update check is driven by overwriting the installed versionName, then following the dialog
 * to a download. Clearing the cache is checked by creating empty files and seeing them gone. The
 * page rows must open their web pages. For scanning, the test feeds a generated QR frame to the
 * scanner and routes the result back by hand, the way the platform would.
 */
package com.evdenex;

import static com.evdenex.AccountTest.toast;
import static com.evdenex.TaskFlowTest.await;
import static com.evdenex.TaskFlowTest.dialog;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Environment;
import android.view.SurfaceView;
import android.webkit.WebView;
import android.widget.TextView;

import com.evdenex.activity.AboutActivity;
import com.evdenex.activity.ErweimaResultActivity;
import com.evdenex.activity.HelpActivity;
import com.evdenex.activity.HomeActivity;
import com.evdenex.activity.HomeMoreActivity;
import com.evdenex.activity.LoadingActivity_v2;
import com.evdenex.activity.MainActivity;
import com.evdenex.activity.ShuomingActivity;
import com.evdenex.activity.YinsiActivity;
import com.evdenex.task.preview.TaskDetailsPreviewForApplyActivity;
import com.evdenex.task.preview.TaskDetailsPreviewForNowActivity;
import com.evdenex.view.zxing.CaptureActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/** The More tab: update check and download, cache, pages, share, feedback, QR scan. */
@RunWith(RobolectricTestRunner.class)
public class MoreTest {

	/**
	 * Tab index 2 of HomeActivity's tab host holds the More screen, and its child activity is
	 * returned. The backend and the device must be prepared before the tabs build.
	 */
	static HomeMoreActivity more() {
		Host.backend();
		Host.device();
		HomeActivity tabs = Robolectric.buildActivity(HomeActivity.class).setup().get();
		tabs.getTabHost().setCurrentTab(2);
		return (HomeMoreActivity) tabs.getLocalActivityManager().getCurrentActivity();
	}

	/** The device holds an older install of the app. */
	static void installed(String version) {
		Context app = RuntimeEnvironment.getApplication();
		// Changes the version the app reads from its own PackageInfo, so the next check sees an
		// older install.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = version;
	}

	@Test
	public void updateCheckSaysCurrentOrDownloadsTheNewVersionFromTheServer() throws Exception {
		HomeMoreActivity more = more();
		more.findViewById(R.id.app_check_layout).performClick();
		// With the version untouched, the check must report the app as current.
		assertTrue(toast("当前版本已是最新"));

		installed("1.9.0");
		// the release the server ships with its seed: a plain archive, not signed as this app
		byte[] apk = MoreTest.class.getResourceAsStream("/backend/evdenex-2.1.0.apk").readAllBytes();
		more.findViewById(R.id.app_check_layout).performClick();
		// The update dialog must name 2.1.0 and the release size.
		assertTrue(Host.runUntil(() -> RewardTest.dialogShows("2.1.0"), 5000));
		assertTrue(Host.texts(dialog()), Host.texts(dialog()).contains("18.6M"));
		Host.tapDialog(R.id.commit_tv);
		// Waits up to 10 seconds for the install intent. If none comes, the latest toast becomes
		// the failure message.
		Intent install = Host.next(more, 10000);
		assertNotNull(ShadowToast.getTextOfLatestToast(), install);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The downloaded file must equal the archive shipped with the server, byte for byte.
		assertArrayEquals(apk, Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "evdenex/apk/evdenex.apk").toPath()));
	}

	@Test
	public void startUpdateRefusesADownloadNotSignedAsThisApp() throws Exception {
		Host.backend();
		Host.device();
		RuntimeEnvironment.getApplication().getSharedPreferences("yinsi", Context.MODE_PRIVATE).edit().putString("isAgreeYinsi", "1").commit();
		installed("1.9.0");
		LoadingActivity_v2 splash = Robolectric.buildActivity(LoadingActivity_v2.class).setup().get();
		assertTrue(Host.runUntil(() -> RewardTest.dialogShows("2.1.0"), 5000));
		Host.tapDialog(R.id.commit_tv);
		// The same release is refused on this path. No file is left, no next screen starts, and
		// the splash finishes.
		assertTrue(toast("下载文件失败"));
		assertFalse(new File(Environment.getExternalStorageDirectory(), "evdenex/apk/evdenex.apk").exists());
		assertNull(shadowOf(splash).getNextStartedActivity());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void clearCacheEmptiesTheCacheAndPhotoFolders() throws Exception {
		HomeMoreActivity more = more();
		// One empty file is placed in each folder the clear must empty: the app cache and the
		// external photo folder.
		File cached = new File(more.getCacheDir(), "img/a.tmp");
		File photo = new File(Environment.getExternalStorageDirectory(), "evdenex/photo/b.jpg");
		for (File f : new File[]{cached, photo}) {
			f.getParentFile().mkdirs();
			new FileOutputStream(f).close();
		}
		more.findViewById(R.id.cache_layout).performClick();
		Host.tapDialog(R.id.commit_tv);
		assertFalse(cached.exists() || photo.exists());
		assertTrue(toast("清除成功"));
	}

	@Test
	public void helpInstructionsAboutAndPrivacyPagesOpen() throws Exception {
		HomeMoreActivity more = more();
		// Each row gives the view to tap, the screen class, its title, and the page file the
		// WebView must load. About has no file and is checked by the version in its text.
		Object[][] rows = {{R.id.help_layout, HelpActivity.class, "帮助中心", "help.html"}, {R.id.shuoming_layout, ShuomingActivity.class, "使用说明", "sysm.html"},
				{R.id.yinsi_layout, YinsiActivity.class, "隐私政策", "yszc.html"}, {R.id.about_layout, AboutActivity.class, "关于我们", null}};
		for (Object[] row : rows) {
			more.findViewById((Integer) row[0]).performClick();
			Activity page = Host.follow(Host.next(more, 1000));
			assertEquals(row[1], page.getClass());
			assertEquals(row[2], ((TextView) page.findViewById(R.id.title)).getText().toString());
			// The privacy page keeps its WebView under a different id.
			WebView web = page.findViewById(page instanceof YinsiActivity ? R.id.yinsi_webview : R.id.web_view);
			assertTrue(row[3] == null ? Host.texts(page.getWindow().getDecorView()).contains("V2.1.0")
					: shadowOf(web).getLastLoadedUrl().endsWith((String) row[3]));
		}
	}

	@Test
	public void shareAndFeedbackReachTheirStandInsAndTheTabStays() throws Exception {
		HomeMoreActivity more = more();
		more.findViewById(R.id.friend_layout).performClick();
		more.findViewById(R.id.fankui_layout).performClick();
		// Share gives no check of its own. Feedback must show its unavailable toast, and the tab
		// must stay open after both.
		assertTrue(toast("反馈服务不可用"));
		assertFalse(more.isFinishing());
	}

	/** The device's back camera (continuous focus, 640x480 preview) shows the scanner a frame holding the QR code of text. */
	static void showQr(CaptureActivity capture, String text) throws Exception {
		// Registers a back camera with orientation 90 and continuous-picture focus for the scanner
		// to find. The preview size is read from the default parameters, and the camera is
		// released before the scanner opens it.
		Camera.CameraInfo info = new Camera.CameraInfo();
		info.orientation = 90;
		ShadowCamera.addCameraInfo(0, info);
		Camera camera = Camera.open();
		Camera.Parameters params = camera.getParameters();
		((ShadowCamera.ShadowParameters) Shadow.extract(params)).setSupportedFocusModes(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
		Camera.Size size = params.getPreviewSize();
		camera.release();
		SurfaceView surface = capture.findViewById(R.id.capture_surface);
		// No real surface exists, so the scanner's surface callback is called by hand.
		capture.surfaceCreated(surface.getHolder());
		BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.width, size.height);
		// YUV 4:2:0 frame length: one luma byte per pixel plus half as many chroma bytes, so
		// 640x480 gives 307200 + 153600 = 460800. Only the luma plane is filled, 0 for set QR
		// modules and 255 otherwise; the chroma bytes stay zero.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		for (int y = 0; y < size.height; y++) {
			for (int x = 0; x < size.width; x++) {
				frame[y * size.width + x] = (byte) (qr.get(x, y) ? 0 : 255);
			}
		}
		capture.onPreviewFrame(frame, Camera.open());
	}

	@Test
	public void moreTabScansATaskCodeToItsPreview() throws Exception {
		HomeMoreActivity more = more();
		more.findViewById(R.id.right_layout).performClick();
		ShadowActivity.IntentForResult scan = shadowOf(more).getNextStartedActivityForResult();
		// The scanner start is also queued as a plain started activity, so it is drained here and
		// later reads of started activities don't return it.
		shadowOf(more).getNextStartedActivity();
		assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
		final CaptureActivity capture = (CaptureActivity) Host.follow(scan.intent);
		assertEquals("扫描二维码", ((TextView) capture.findViewById(R.id.title)).getText().toString());
		showQr(capture, "{\"task_id\":\"401\",\"task_biz\":\"6\"}");
		Host.runUntil(() -> capture.isFinishing(), 5000);
		// the platform hands the scanner's result to the tab host, which routes it to its child by id
		shadowOf(more.getParent()).receiveResult(scan.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
		Activity preview = Host.follow(Host.next(more, 1000));
		// This code's task_biz "6" must lead to the current-task preview, while the code with "1"
		// below leads to the apply preview.
		assertTrue(preview instanceof TaskDetailsPreviewForNowActivity);
		await(preview, "社区生活习惯调研");
	}

	@Test
	public void scannedTaskCodeOpensItsPreviewAndOtherCodesTheirText() throws Exception {
		Host.backend();
		Host.device();
		// The current tab is set on the application before MainActivity is built, so the scan
		// button is tried from tab index 2.
		EvdenexApplication.getInstance().setCurrentTab(2);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.right_layout).performClick();
		ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
		shadowOf(main).getNextStartedActivity();
		final CaptureActivity capture = (CaptureActivity) Host.follow(scan.intent);
		showQr(capture, "{\"task_id\":\"101\",\"task_biz\":\"1\"}");
		Host.runUntil(() -> capture.isFinishing(), 5000);
		shadowOf(main).receiveResult(scan.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
		Activity preview = Host.follow(Host.next(main, 1000));
		assertTrue(preview instanceof TaskDetailsPreviewForApplyActivity);
		await(preview, "徐家汇地铁站灯箱广告监测");

		main.findViewById(R.id.right_layout).performClick();
		scan = shadowOf(main).getNextStartedActivityForResult();
		shadowOf(main).getNextStartedActivity();
		// The second scan skips the camera and feeds a result whose codedContent is not task JSON,
		// which must open the plain text result screen.
		shadowOf(main).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("codedContent", "WIFI:evdenex"));
		Activity text = Host.follow(Host.next(main, 1000));
		assertTrue(text instanceof ErweimaResultActivity);
		await(text, "WIFI:evdenex");
	}
}
