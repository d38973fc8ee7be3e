/*
 * Checks the layers beneath the screens: XxHttpClient's path from a params object to its
 * callbacks, PubUtils.showResultCode's messages, how LoadingActivity_v2 reacts to refused
 * permissions, and how ParamsLastTime formats the stored location. send is the shared entry point.
 * It records whichever callback fires into a three-slot array and pumps the main looper until one
 * has fired, so tests can read the outcome straight after the call. A server reply with a failure
 * code and a dropped connection both end in onFailure, but with different request codes.
 */
package com.evdenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;

import com.amap.api.location.AMapLocation;
import com.evdenex.activity.LoadingActivity_v2;
import com.evdenex.bean.other.OverViewDataBean;
import com.evdenex.bean.other.ResultBean;
import com.evdenex.bean.other.VersionBean;
import com.evdenex.net.XxHttpClient;
import com.evdenex.net.bean.ParamsLastTime;
import com.evdenex.net.bean.ParamsOverview;
import com.evdenex.net.bean.ParamsVersion;
import com.evdenex.util.PubUtils;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Type;

/** The rules the start rests on: requests and replies, result codes, permission results, the stored fix. */
@RunWith(RobolectricTestRunner.class)
public class AppRulesTest {

	/** What a request's callback got: [0] "ok"/"fail", [1] the entity or message, [2] the request code. */
	private static Object[] send(Object params, Type type) throws Exception {
		// An array because the anonymous callback can only capture final locals; if neither
		// callback fires within 10 s all slots stay null and the caller's assertions fail.
		final Object[] got = new Object[3];
		Context ctx = RuntimeEnvironment.getApplication();
		XxHttpClient.obtain(ctx, null, params, type, new XxHttpClient.HttpCallBack() {
			public void onSuccess(String result, ResultBean<?> entity, int reqCode) {
				got[0] = "ok";
				got[1] = entity;
				got[2] = reqCode;
			}

			public void onFailure(HttpException error, String msg, int reqCode) {
				got[0] = "fail";
				got[1] = msg;
				got[2] = reqCode;
			}
		}).send();
		// The timeout result is ignored; a timeout shows up as got[0] still being null.
		Host.runUntil(() -> got[0] != null, 10000);
		return got;
	}

	private static VersionBean version(String v) throws Exception {
		ParamsVersion params = new ParamsVersion();
		params.setType("0");
		params.setVersion(v);
		Object[] got = send(params, new TypeToken<ResultBean<VersionBean>>() {}.getType());
		assertEquals("ok", got[0]);
		// The request code reported is R.id.params_version, so each params type carries its own
		// code into the callbacks.
		assertEquals(R.id.params_version, got[2]);
		return (VersionBean) ((ResultBean<?>) got[1]).getData();
	}

	@Test
	public void paramsFieldsMakeTheRequestAndTheReplyReachesOnSuccess() throws Exception {
		Host.backend();
		VersionBean old = version("1.0.0");
		// 1.0.0 is older than the server's release, so it gets new_version with is_force "1";
		// 2.1.0 gets no_new.
		assertEquals("new_version", old.getResult());
		assertEquals("1", old.getInfo().getIs_force());
		assertEquals("no_new", version("2.1.0").getResult());
	}

	@Test
	public void errorReplyAndLostConnectionReachOnFailure() throws Exception {
		Host.backend();
		// Code "0" yields an empty message, while "1" and a null code both yield some text to
		// show.
		assertEquals("", PubUtils.showResultCode(null, "0"));
		assertTrue(PubUtils.showResultCode(null, "1").length() > 0);
		assertTrue(PubUtils.showResultCode(null, null).length() > 0);

		ParamsOverview overview = new ParamsOverview();
		overview.setMoble("13800000000");
		// A token the server rejects gives an error reply: onFailure gets the message and request
		// code -1, not the params' own code.
		overview.setToken("not-a-token");
		overview.setUser_id("1");
		Type type = new TypeToken<ResultBean<OverViewDataBean>>() {}.getType();
		Object[] got = send(overview, type);
		assertEquals("fail", got[0]);
		assertEquals("请求失败", got[1]);
		assertEquals(-1, got[2]);

		String server = System.getProperty("evdenex.server");
		// Port 9 on localhost normally has no listener, so the connection fails; the finally
		// restores the address so later sends reach the backend again.
		System.setProperty("evdenex.server", "http://127.0.0.1:9");
		try {
			got = send(overview, type);
		} finally {
			System.setProperty("evdenex.server", server);
		}
		assertEquals("fail", got[0]);
		// A transport failure keeps the params' request code and also shows the network toast.
		assertEquals(R.id.params_overview, got[2]);
		assertEquals("网络请求失败，请稍后再试", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Answers the activity's last permission request with the same result for every permission,
	 * passing its request code back as the platform would.
	 */
	private static void answer(Activity activity, int grant) {
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		int[] results = new int[request.requestedPermissions.length];
		java.util.Arrays.fill(results, grant);
		activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
	}

	@Test
	public void refusedPermissionsGoOnWithATip() throws Exception {
		Host.backend();
		RuntimeEnvironment.getApplication().getSharedPreferences("yinsi", Context.MODE_PRIVATE).edit()
				.putString("isAgreeYinsi", "1").commit();
		// The consent flag is stored beforehand, so the splash skips the privacy dialog and asks
		// for permissions straight away.
		LoadingActivity_v2 splash = Robolectric.buildActivity(LoadingActivity_v2.class).setup().get();
		answer(splash, PackageManager.PERMISSION_DENIED);
		// Refusing the first request, for location, gives the location-service tip.
		assertEquals("定位服务未开启，请进入系统中开启定位服务", ShadowToast.getTextOfLatestToast());

		// exec asks again, and refusing this time gives the general refusal tip.
		splash.exec();
		answer(splash, PackageManager.PERMISSION_DENIED);
		assertEquals("拒绝权限将不能正常使用！", ShadowToast.getTextOfLatestToast());
		// Reset so that a null toast below proves exec showed nothing once storage is granted.
		ShadowToast.reset();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		splash.exec();
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void lastTimeSendsTheStoredFixLongitudeFirst() {
		Context ctx = RuntimeEnvironment.getApplication();
		// With no stored location there is no value to send.
		assertNull(new ParamsLastTime(ctx).getLocation());
		Location fix = new Location("gps");
		fix.setLatitude(31.2);
		fix.setLongitude(121.44);
		EvdenexApplication.getInstance().setLocation(new AMapLocation(fix));
		// Longitude comes first: latitude 31.2 and longitude 121.44 give "121.44,31.2".
		assertEquals("121.44,31.2", new ParamsLastTime(ctx).getLocation());
	}
}
