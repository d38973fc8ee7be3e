package com.evdenex;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Application;
import android.app.ComponentCaller;
import android.app.Dialog;
import android.app.Instrumentation;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import com.evdenex.activity.GuideActivity;
import com.evdenex.activity.HomeActivity;
import com.evdenex.activity.LoadingActivity_v2;
import com.evdenex.activity.LoginActivity;
import com.evdenex.data.XxDatabase;
import com.lidroid.xutils.DbUtils;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowMediaStore;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Callable;

import backend.BackendServer;

/** The host's part under Robolectric: backend stand-in, device state, main looper, the start path. */
public final class Host {
	private static BackendServer backend;

	/** Robolectric's fake tab host is set aside: the platform's TabHost, TabActivity and ActivityGroup run. */
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	@Implements(ActivityGroup.class)
	public static class RealActivityGroup extends ShadowActivity {
		@RealObject
		private ActivityGroup real;

		/** A result reaches the group through its own dispatch, as the platform brings it; a child's goes on to that child. */
		@Override
		public void internalCallDispatchActivityResult(String who, int requestCode, int resultCode, Intent data) {
			ReflectionHelpers.callInstanceMethod(real, "dispatchActivityResult", ClassParameter.from(String.class, who),
					ClassParameter.from(int.class, requestCode), ClassParameter.from(int.class, resultCode), ClassParameter.from(Intent.class, data),
					ClassParameter.from(ComponentCaller.class, null), ClassParameter.from(String.class, "ACTIVITY_RESULT"));
		}
	}

	@Implements(TabActivity.class)
	public static class RealTabActivity extends RealActivityGroup {
	}

	/**
	 * The host's part of a start for a result: the platform sends the id of a tab's child with it, so that
	 * the result comes back through the parent to that child; Robolectric's instrumentation sends none.
	 */
	@Implements(Instrumentation.class)
	public static class ChildResults extends ShadowInstrumentation {
		@Implementation
		protected Instrumentation.ActivityResult execStartActivity(Context who, IBinder thread, IBinder token, Activity target,
				Intent intent, int requestCode, Bundle options) {
			return target == null || !target.isChild() ? super.execStartActivity(who, thread, token, target, intent, requestCode, options)
					: super.execStartActivity(who, thread, token, (String) ReflectionHelpers.getField(target, "mEmbeddedID"), intent, requestCode, options);
		}
	}

	/** The device's media scanner: a picture file handed to the camera keeps its file address. */
	@Implements(MediaStore.class)
	public static class MediaScanner extends ShadowMediaStore {
		@Implementation
		protected static Uri scanFile(ContentResolver resolver, File file) {
			return Uri.fromFile(file);
		}
	}

	/**
	 * The host's part of a tab host: Robolectric cannot launch the child activities of a TabActivity
	 * (its ActivityThread lacks a system context), so this shadow builds them as the platform does:
	 * created, started and resumed inside the parent under their id (which routes their results
	 * back to them), their window handed to the TabHost.
	 */
	@Implements(LocalActivityManager.class)
	public static class LocalActivities {
		@RealObject
		private LocalActivityManager real;
		private final Map<String, Activity> children = new HashMap<String, Activity>();
		private Activity current;

		@Implementation
		protected Window startActivity(String id, Intent intent) throws Exception {
			Activity child = children.get(id);
			if (child == null) {
				Field parent = LocalActivityManager.class.getDeclaredField("mParent");
				parent.setAccessible(true);
				ActivityController<? extends Activity> c = Robolectric.buildActivity(
						Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
				Field field = Activity.class.getDeclaredField("mParent");
				field.setAccessible(true);
				field.set(c.get(), parent.get(real));
				shadowOf(c.get()).setParent((Activity) parent.get(real));
				field = Activity.class.getDeclaredField("mEmbeddedID");
				field.setAccessible(true);
				field.set(c.get(), id);
				c.create().start().postCreate(null).resume();
				child = c.get();
				children.put(id, child);
			}
			current = child;
			return child.getWindow();
		}

		@Implementation
		protected Activity getCurrentActivity() {
			return current;
		}

		@Implementation
		protected Activity getActivity(String id) {
			return children.get(id);
		}
	}

	/**
	 * Starts the backend stand-in once and points the HTTP and OSS stand-ins at it; a run given
	 * -Devdenex.server uses that server instead (and gets null here).
	 */
	public static BackendServer backend() {
		if (backend == null && System.getProperty("evdenex.server") == null) {
			backend = BackendServer.start(0);
			System.setProperty("evdenex.server", "http://127.0.0.1:" + backend.port());
		}
		return backend;
	}

	/** The device: the app's permissions granted, location on, a last fix in Shanghai (adCode 310104), storage mounted. */
	public static void device() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO,
				Manifest.permission.READ_PHONE_STATE);
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setLocationEnabled(true);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(31.2);
		fix.setLongitude(121.44);
		Bundle extras = new Bundle();
		extras.putString("city", "上海市");
		extras.putString("adCode", "310104");
		fix.setExtras(extras);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** Runs the main looper with its clock in step, letting background requests and timers go on, until done holds. */
	public static boolean runUntil(Callable<Boolean> done, long ms) throws Exception {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (done.call()) {
				return true;
			}
			Thread.sleep(20);
		}
		return false;
	}

	/** The next activity the given one started, waiting up to ms for it. */
	public static Intent next(final Activity from, long ms) throws Exception {
		final Intent[] started = new Intent[1];
		runUntil(new Callable<Boolean>() {
			public Boolean call() {
				started[0] = shadowOf(from).getNextStartedActivity();
				return started[0] != null;
			}
		}, ms);
		return started[0];
	}

	/** From the launcher to the home screen as a user goes: consent, permissions, splash, guide. */
	public static HomeActivity start(PrintStream out) throws Exception {
		backend();
		device();
		LoadingActivity_v2 splash = Robolectric.buildActivity(LoadingActivity_v2.class).setup().get();
		Dialog consent = ShadowDialog.getLatestDialog();
		if (consent != null && consent.isShowing()) {
			print(out, "启动页 · 隐私政策", consent.getWindow().getDecorView());
			((AlertDialog) consent).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		}
		Intent intent = next(splash, 15000);
		print(out, "启动页", splash.getWindow().getDecorView());
		if (!splash.isFinishing()) {
			throw new AssertionError("the splash stays open under " + intent);
		}
		if (intent != null && GuideActivity.class.getName().equals(intent.getComponent().getClassName())) {
			GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, intent).setup().get();
			print(out, "引导页", guide.getWindow().getDecorView());
			guide.findViewById(R.id.guide_start_btn).performClick();
			intent = next(guide, 1000);
		}
		if (intent == null || !HomeActivity.class.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError("home screen not reached: " + intent);
		}
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
		runUntil(new Callable<Boolean>() {
			public Boolean call() {
				return false;
			}
		}, 1500);
		print(out, "首页", home.getWindow().getDecorView());
		return home;
	}

	/** A fresh install's database: the app keeps its database handle in statics, which outlive a test's application. */
	public static void freshDatabase() throws Exception {
		for (Field f : new Field[]{XxDatabase.class.getDeclaredField("db"), DbUtils.class.getDeclaredField("instance")}) {
			f.setAccessible(true);
			f.set(null, null);
		}
	}

	/** Opens the screen a started intent names, as the platform would. */
	public static Activity follow(Intent intent) throws Exception {
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
				.setup().get();
	}

	/** Taps a view of the dialog shown last. */
	public static void tapDialog(int id) {
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
	}

	/** The texts a user sees on a view tree. */
	public static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		collect(v, sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		if (!v.isShown() || v.isLaidOut() && v.getHeight() == 0) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append(((TextView) v).getText()).append(" | ");
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}

	private static void print(PrintStream out, String screen, View root) {
		if (out != null) {
			out.println("[" + screen + "] " + texts(root));
		}
	}

	/** Draws the activity's window, as laid out on the device's screen, into a PNG file. */
	public static void picture(Activity a, File png) throws Exception {
		View root = a.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		FileOutputStream os = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
		os.close();
	}

	/** Logs in on LoginActivity as a user does; the screen it then opens, or null when it stays. */
	public static Intent logIn(String phone, String password) throws Exception {
		backend();
		device();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_phone)).setText(phone);
		((EditText) login.findViewById(R.id.et_password)).setText(password);
		login.findViewById(R.id.login_btn).performClick();
		return next(login, 5000);
	}

	/** The server's reply to a form POST on path (a GET without fields); "/_stub/sms?moble=P" gives P's last code. */
	public static String call(String path, String... fields) throws Exception {
		backend();
		HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("evdenex.server") + path).openConnection();
		if (fields.length > 0) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < fields.length; i += 2) {
				sb.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
			}
			c.setDoOutput(true);
			c.getOutputStream().write(sb.toString().getBytes("UTF-8"));
		}
		Scanner in = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A");
		return in.hasNext() ? in.next() : "";
	}

	/** A new account (password 123456, referred by the given code or "") registered straight with the server; its phone. */
	public static String newUser(String referralCode) throws Exception {
		String phone = String.format("136%08d", (long) (Math.random() * 1e8));
		call("/user/identify/", "type", "regist", "receive", phone);
		call("/user/regist/", "moble", phone, "password", "123456", "identify_code", call("/_stub/sms?moble=" + phone),
				"referral_code", referralCode);
		return phone;
	}
}
