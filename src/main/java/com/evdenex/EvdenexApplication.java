/*
 * Process-wide singleton for shared app state. It tracks each created activity through lifecycle
 * callbacks and, at startup, sets up the image loader, the feedback SDK and two OSS clients. It
 * runs location through AMap and falls back to the device's own last fix, and it keeps a
 * string-keyed value map plus per-screen fields that activities read and write. getInstance
 * returns null until onCreate has run. Location results flow from startLocation to a listener, a
 * GJLocationListener bound to this application when none is given, and setLocation copies a fix's
 * coordinates into the value map under the LoginInfo longitude and latitude keys.
 */
package com.evdenex;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.evdenex.bean.other.JianzhiDataBean;
import com.evdenex.bean.other.JobsDataBean;
import com.evdenex.listener.GJLocationListener;
import com.evdenex.util.PersistentCookieStore;
import com.evdenex.zsx.loginInfo.LoginInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EvdenexApplication extends Application {
	/**
	 * Set in onCreate; static so code without a Context can reach the application.
	 */
	private static EvdenexApplication instance;
	/**
	 * Live activities in creation order, filled through addActivity with duplicates skipped and
	 * trimmed as activities are destroyed.
	 */
	private final List<Activity> activitys = new ArrayList<Activity>();
	/**
	 * Loose key/value store shared across screens; a missing key reads as null and put on an
	 * existing key replaces the old value.
	 */
	private final Map<String, Object> values = new HashMap<String, Object>();
	/**
	 * Created lazily by startLocation and set back to null when building or starting it throws, so
	 * the next call tries again.
	 */
	private AMapLocationClient locationClient;
	/**
	 * The listener currently registered on locationClient, kept so it can be unregistered before
	 * another is set.
	 */
	private AMapLocationListener locationListener;
	private AMapLocation location;
	private String cityCode;
	/**
	 * The setters for these five turn null into an empty string, so their getters never return
	 * null.
	 */
	private String aim = "", type = "", task_id = "", execute_id = "", url = "";
	private String guideFlag = "";
	private Activity activity;
	private int currentTab, num;
	private List<JobsDataBean> jobDateList;
	private List<JianzhiDataBean> parttimeJobsDateList;
	private PersistentCookieStore cookieStore;
	private OSS oss, oss1;

	public static EvdenexApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// Registering here records every activity, including ones that do not extend BaseActivity
		// such as GuideActivity and PlayVideoActivity; the contains check in addActivity stops
		// BaseActivity's own registration from adding the same activity twice.
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			public void onActivityCreated(Activity a, Bundle b) { addActivity(a); }
			public void onActivityStarted(Activity a) {}
			public void onActivityResumed(Activity a) {}
			public void onActivityPaused(Activity a) {}
			public void onActivityStopped(Activity a) {}
			public void onActivitySaveInstanceState(Activity a, Bundle b) {}
			public void onActivityDestroyed(Activity a) { activitys.remove(a); }
		});
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		FeedbackAPI.init(this, "YOUR_FEEDBACK_APP_KEY", "YOUR_FEEDBACK_APP_SECRET");
		String server = System.getProperty("evdenex.server");
		// A system property overrides the OSS endpoint; an unset or empty value falls back to the
		// built-in one.
		String endpoint = TextUtils.isEmpty(server) ? "https://oss-cn-hangzhou.example" : server;
		OSSCredentialProvider provider = new OSSPlainTextAKSKCredentialProvider("YOUR_ACCESS_KEY_ID", "YOUR_ACCESS_KEY_SECRET");
		oss = new OSSClient(this, endpoint, provider);
		// Two separate clients share one endpoint and one credential provider; getOss and getOss1
		// hand out each.
		oss1 = new OSSClient(this, endpoint, provider);
	}

	/**
	 * Starts location. Without a usable AMap client (its constructor throws until the AMap privacy
	 * consent is set, and always on a plain JVM) the device's last known GPS or network fix is
	 * handed to the listener on the main thread, city/adCode/address taken from the fix's extras
	 * when present; no fix hands over null.
	 */
	public void startLocation(AMapLocationClientOption.AMapLocationMode mode, boolean needAddress, boolean onceLocation, AMapLocationListener listener) {
		// A null listener is replaced by GJLocationListener, and the fallback path delivers to
		// that same substitute.
		if (listener == null) {
			listener = new GJLocationListener(this);
		}
		try {
			// The client is reused across calls; only its options and listener are replaced each
			// time.
			if (locationClient == null) {
				locationClient = new AMapLocationClient(this);
			}
			AMapLocationClientOption option = new AMapLocationClientOption();
			option.setLocationMode(mode);
			option.setNeedAddress(needAddress);
			option.setOnceLocation(onceLocation);
			locationClient.setLocationOption(option);
			// Unregisters the previous listener so a restarted location does not deliver fixes to
			// both the old and the new one.
			if (locationListener != null) {
				locationClient.unRegisterLocationListener(locationListener);
			}
			locationListener = listener;
			locationClient.setLocationListener(listener);
			locationClient.startLocation();
		} catch (Throwable e) {
			// Catching Throwable covers Errors as well as exceptions; dropping the client makes
			// the next startLocation build it again, and this call falls back to the device's last
			// fix.
			locationClient = null;
			deviceLocation(listener);
		}
	}

	/**
	 * Reads the last known fix, GPS first and then network, wraps it as an AMapLocation and posts
	 * it to the listener on the main looper; an exception from LocationManager, such as a
	 * SecurityException without location permission, is logged and leaves the fix null.
	 */
	private void deviceLocation(final AMapLocationListener listener) {
		Location last = null;
		try {
			LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			last = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (last == null) {
				last = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// When neither provider has a fix, the listener still gets called, with null.
		final AMapLocation fix = last == null ? null : new AMapLocation(last);
		Bundle extras = last == null ? null : last.getExtras();
		// extras is null whenever last is null, so fix is non-null inside this block; a missing
		// key yields an empty string.
		if (extras != null) {
			fix.setCity(extras.getString("city", ""));
			fix.setAdCode(extras.getString("adCode", ""));
			fix.setAddress(extras.getString("address", ""));
		}
		// Delivery always runs on the main thread, and when startLocation was called from that
		// thread it runs only after that call returns.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onLocationChanged(fix);
			}
		});
	}

	/**
	 * Stops only the AMap client; a fallback delivery already posted still runs.
	 */
	public void stopLocation() {
		if (locationClient != null) {
			locationClient.stopLocation();
		}
	}

	public AMapLocation getLocation() {
		return location;
	}

	/**
	 * The coordinates are stored as strings, e.g. a longitude of 120.15 becomes "120.15" under
	 * LoginInfo.KEY_LONGITUDE.
	 */
	public void setLocation(AMapLocation location) {
		this.location = location;
		put(LoginInfo.KEY_LONGITUDE, String.valueOf(location.getLongitude()));
		put(LoginInfo.KEY_LATITUDE, String.valueOf(location.getLatitude()));
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public Object get(String key) {
		return values.get(key);
	}

	public void put(String key, Object value) {
		values.put(key, value);
	}

	public String getAim() { return aim; }
	public void setAim(String aim) { this.aim = aim == null ? "" : aim; }
	public String getType() { return type; }
	public void setType(String type) { this.type = type == null ? "" : type; }
	public String getTask_id() { return task_id; }
	public void setTask_id(String task_id) { this.task_id = task_id == null ? "" : task_id; }
	public String getExecute_id() { return execute_id; }
	public void setExecute_id(String execute_id) { this.execute_id = execute_id == null ? "" : execute_id; }
	public String getUrl() { return url; }
	public void setUrl(String url) { this.url = url == null ? "" : url; }

	public String getGuideFlag() { return guideFlag; }
	public void setGuideFlag(String guideFlag) { this.guideFlag = guideFlag; }

	/**
	 * Reads versionName from the package manager and returns an empty string if the package is not
	 * found; getVersion and getVersionName return the same value.
	 */
	public String getAppVersionName() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public String getVersion() {
		return getAppVersionName();
	}

	public String getVersionName() {
		return getAppVersionName();
	}

	/**
	 * Both the lifecycle callback and BaseActivity.onCreate call this for the same activity, so an
	 * activity already in the list is skipped.
	 */
	public void addActivity(Activity activity) {
		if (!activitys.contains(activity)) {
			activitys.add(activity);
		}
	}

	/** The live activities, newest last; the application itself when none is open. */
	public List<Context> getActivitys() {
		// Returns a copy so callers cannot change the tracked list; the application is added only
		// to the copy, so callers always get at least one Context.
		List<Context> list = new ArrayList<Context>(activitys);
		if (list.isEmpty()) {
			list.add(this);
		}
		return list;
	}

	/** Finishes every activity except keep (all when keep is null). */
	public void finishActivities(Activity keep) {
		// Iterates a snapshot so removals from activitys while activities finish cannot disturb
		// the loop.
		for (Activity a : new ArrayList<Activity>(activitys)) {
			if (a != keep) {
				a.finish();
			}
		}
	}

	public void exit() {
		finishActivities(null);
		// finish only schedules destruction, so activities may not complete their teardown before
		// the process is killed.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	public void exitApp() {
		exit();
	}

	public Activity getActivity() { return activity; }
	public void setActivity(Activity activity) { this.activity = activity; }
	public void setPendingActivity(Activity activity) { setActivity(activity); }

	public int getCurrentTab() { return currentTab; }
	public void setCurrentTab(int currentTab) { this.currentTab = currentTab; }
	public int getNum() { return num; }
	public void setNum(int num) { this.num = num; }

	public List<JobsDataBean> getJobDateList() { return jobDateList; }
	public void setJobDateList(List<JobsDataBean> jobDateList) { this.jobDateList = jobDateList; }
	public List<JianzhiDataBean> getParttimeJobsDateList() { return parttimeJobsDateList; }
	public void setParttimeJobsDateList(List<JianzhiDataBean> list) { this.parttimeJobsDateList = list; }

	public PersistentCookieStore getCookieStore() {
		// Created on first request and reused afterwards.
		if (cookieStore == null) {
			cookieStore = new PersistentCookieStore(this);
		}
		return cookieStore;
	}

	public OSS getOss() { return oss; }
	public OSS getOss1() { return oss1; }
}
