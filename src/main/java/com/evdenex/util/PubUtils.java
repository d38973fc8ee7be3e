/*
 * Shared static helpers, called directly and through the AppUtils and CommonUtils layers. They
 * cover toasts, result-code text, network and location checks, installed-app lookup, time and
 * distance text, MD5 hex, manifest meta-data, file copy and delete, and bitmap and video-thumbnail
 * work. Nothing is kept between calls, and the date methods build a new SimpleDateFormat on each
 * call.
 */
package com.evdenex.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.StrictMode;
import android.text.TextUtils;
import android.widget.Toast;

import com.evdenex.activity.LoginActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 公共工具类
 */
public class PubUtils {

	/**
	 * A short toast; the int overload takes a string resource id instead.
	 */
	public static void popTipOrWarn(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void popTipOrWarn(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * "" when the server's result code is "0" (success), otherwise the text of the error.
	 */
	public static String showResultCode(Context context, String resultCode) {
		// "0" is checked first, so success returns "" before the empty test. A null or empty code
		// gives the generic server-error text, and any other code, such as "1003", is embedded in
		// the failure text.
		if ("0".equals(resultCode)) {
			return "";
		}
		if (TextUtils.isEmpty(resultCode)) {
			return "服务器返回异常，请稍后再试";
		}
		return "请求失败（错误码" + resultCode + "），请稍后再试";
	}

	/** The type of the active network (ConnectivityManager.TYPE_*), -1 when offline. */
	public static int getConnectedType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network, or one reported unavailable, gives -1. This differs from every TYPE_*
		// value, since TYPE_MOBILE is 0, so callers compare with -1.
		return info != null && info.isAvailable() ? info.getType() : -1;
	}

	/** Whether GPS or network location is switched on. */
	public static boolean isOPen(Context context) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// Either provider being enabled counts as on. The check says nothing about permission or
		// whether a fix is available.
		return lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
				|| lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}

	public static boolean isWiFiActive(Context context) {
		// True only when the active network is of TYPE_WIFI; offline gives -1 and so false.
		return getConnectedType(context) == ConnectivityManager.TYPE_WIFI;
	}

	/** Whether the app with this package name is installed. */
	public static boolean isMapExist(Context context, String packageName) {
		try {
			// Flags 0 asks for basic package info only; NameNotFoundException means the app is not
			// installed.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static void toLoginActivity(Context context, Activity activity) {
		context.startActivity(new Intent(context, LoginActivity.class));
	}

	/** Lets file:// uris be handed to other apps (camera, installer). */
	public static void struct() {
		// Installs a VM policy built with no detections enabled, replacing whatever VM policy was
		// in force for the whole process.
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
	}

	public static String transeTime(long time) {
		// Formats in the device's default time zone and locale. A new formatter on each call
		// avoids sharing a SimpleDateFormat between threads.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));
	}

	public static String transeTime1(long time) {
		return new SimpleDateFormat("yyyy年MM月dd日 HH:mm").format(new Date(time));
	}

	public static String transeDate(long time) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
	}

	/** Remaining time (ms) as text such as "1天2小时3分"; "" when none is left. */
	public static String tranTime(long timeLeft) {
		// Zero or negative time gives "". Otherwise days show only when non-zero, hours when days
		// or hours are non-zero, and minutes always; seconds never show.
		if (timeLeft <= 0) {
			return "";
		}
		long[] t = tranTimeArray(timeLeft);
		// 93780000 ms is 93780 s: 1 day, with 7380 s left, which is 2 h 3 min, giving "1天2小时3分".
		// 3600000 ms gives "1小时0分".
		return (t[0] > 0 ? t[0] + "天" : "") + (t[0] > 0 || t[1] > 0 ? t[1] + "小时" : "") + t[2] + "分";
	}

	/** Remaining time (ms) as {days, hours, minutes, seconds}. */
	public static long[] tranTimeArray(long timeLeft) {
		// Negative input is clamped to 0 and milliseconds are truncated. Each field is the
		// remainder within the next larger unit, so 90061000 ms gives {1, 1, 1, 1}.
		long s = Math.max(timeLeft, 0) / 1000;
		return new long[]{s / 86400, s / 3600 % 24, s / 60 % 60, s % 60};
	}

	/** Distance in metres as "850m" or "1.2km". */
	public static String showDistance(String distance) {
		if (TextUtils.isEmpty(distance)) {
			return "";
		}
		try {
			double d = Double.parseDouble(distance);
			// Below 1000 the metres are truncated, so "850.9" becomes "850m". Otherwise the value
			// is shown in km with one decimal, so "1250" becomes "1.3km". Text that does not parse
			// is returned unchanged.
			return d < 1000 ? (int) d + "m" : String.format("%.1fkm", d / 1000);
		} catch (NumberFormatException e) {
			return distance;
		}
	}

	/** Rows of the task list sort popup (最新, 奖金最高) to the server order ("1" newest, "2" highest pay). */
	public static String showOrder(int popupRow) {
		return String.valueOf(popupRow + 1);
	}

	/** Rows of the report sort popup (距离最近, 最新上线, 奖金最高) to the server order. */
	public static String showReportOrder(int popupRow) {
		// The row index is passed through as is, so the first row sends "0".
		return String.valueOf(popupRow);
	}

	public static String get32MD5Str(String str) {
		try {
			// The UTF-8 bytes are digested. If anything fails, including a null input, the input
			// itself is returned, so null in gives null out.
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return str;
		}
	}

	public static String getAppMetaData(Context context, String key) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			// Reads a string from the application's manifest meta-data. A missing bundle, a
			// missing key or a non-string value gives null.
			return info.metaData == null ? null : info.metaData.getString(key);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static boolean copyFile(String src, String dst) {
		try {
			File out = new File(dst);
			out.getParentFile().mkdirs();
			// The streams are nested in try/finally so both close even when the copy fails. Any
			// exception is printed and reported as false.
			InputStream in = new FileInputStream(src);
			try {
				OutputStream os = new FileOutputStream(out);
				try {
					byte[] buf = new byte[8192];
					int n;
					while ((n = in.read(buf)) != -1) {
						os.write(buf, 0, n);
					}
				} finally {
					os.close();
				}
			} finally {
				in.close();
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/** Deletes the files in the directory and its sub directories. */
	public static void deleteFilesByDirectory(File dir) {
		if (dir == null || !dir.isDirectory()) {
			return;
		}
		for (File f : dir.listFiles()) {
			// A subdirectory is emptied by the recursive call before its own delete, since
			// File.delete does not remove a non-empty directory. dir itself is kept.
			if (f.isDirectory()) {
				deleteFilesByDirectory(f);
			}
			f.delete();
		}
	}

	public static Bitmap getBitmap(String path) {
		// A full-size decode with no sampling; null when the file cannot be decoded.
		return BitmapFactory.decodeFile(path);
	}

	/** Rotation in degrees recorded in the photo's EXIF data. */
	public static int getBitmapDegree(String path) {
		try {
			int o = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			// Only the three plain rotation tags map to degrees. Mirrored or unknown orientations,
			// and read errors, give 0.
			return o == ExifInterface.ORIENTATION_ROTATE_90 ? 90 : o == ExifInterface.ORIENTATION_ROTATE_180 ? 180
					: o == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
		} catch (Exception e) {
			return 0;
		}
	}

	public static Bitmap matixPic(Bitmap bitmap) {
		// The one-argument form rotates by 90 degrees clockwise.
		return matixPic(bitmap, 90);
	}

	public static Bitmap matixPic(Bitmap bitmap, float degree) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		// Filtering smooths the turned image. A 90 or 270 degree turn swaps width and height in
		// the result.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	public static Bitmap getVideoThumbnail(String path, int width, int height, int kind) {
		// createVideoThumbnail grabs one frame at the given kind, and a null frame gives null.
		// OPTIONS_RECYCLE_INPUT frees that frame once it has been cropped to width x height.
		Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(path, kind);
		return bitmap == null ? null : ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
	}
}
