/*
 * Helpers for older pages, most of which forward to PubUtils under other names, with several
 * sharing one target. For example, digest, hashName and encodeFileName all return the same
 * 32-character MD5 hex. formatMoney and addWatermark do their own work. No state is kept, so the
 * methods can be called in any order.
 */
package com.evdenex.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.evdenex.zsx.utils.StringHelper;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 旧版页面使用的工具方法，与PubUtils重叠的部分直接交给PubUtils
 */
public class CommonUtils {

	/**
	 * The body is empty, so calling it has no effect.
	 */
	public static void init() {
	}

	public static void showToast(Context context, String msg) {
		PubUtils.popTipOrWarn(context, msg);
	}

	public static boolean isAppInstalled(Context context, String packageName) {
		return PubUtils.isMapExist(context, packageName);
	}

	public static boolean isLocationEnabled(Context context) {
		return PubUtils.isOPen(context);
	}

	public static int getNetworkType(Context context) {
		return PubUtils.getConnectedType(context);
	}

	/**
	 * This method and getErrorMessage give the same output: "" for code "0", otherwise an error
	 * text built by PubUtils.showResultCode.
	 */
	public static String getResultMessage(Context context, String resultCode) {
		return PubUtils.showResultCode(context, resultCode);
	}

	public static String getErrorMessage(Context context, String resultCode) {
		return PubUtils.showResultCode(context, resultCode);
	}

	public static Bitmap getVideoThumbnail(String videoPath, int width, int height, int kind) {
		return PubUtils.getVideoThumbnail(videoPath, width, height, kind);
	}

	/**
	 * This overload takes the same arguments as getVideoThumbnail and calls the same PubUtils
	 * method, so both return the same thumbnail.
	 */
	public static Bitmap decodeBitmap(String videoPath, int width, int height, int kind) {
		return PubUtils.getVideoThumbnail(videoPath, width, height, kind);
	}

	public static Bitmap decodeBitmap(String path) {
		return PubUtils.getBitmap(path);
	}

	public static Bitmap loadBitmap(String path) {
		return PubUtils.getBitmap(path);
	}

	public static String formatTimeLeft(long timeLeft) {
		return PubUtils.tranTime(timeLeft);
	}

	public static String formatDate(long time) {
		return PubUtils.transeTime(time);
	}

	public static void deleteDir(File dir) {
		PubUtils.deleteFilesByDirectory(dir);
	}

	public static String digest(String str) {
		return PubUtils.get32MD5Str(str);
	}

	public static String hashName(String str) {
		return PubUtils.get32MD5Str(str);
	}

	public static String encodeFileName(String str) {
		return PubUtils.get32MD5Str(str);
	}

	public static String formatDistance(String distance) {
		return PubUtils.showDistance(distance);
	}

	/** 金额保留两位小数，如"12.5"显示为"12.50" */
	public static String formatMoney(String money) {
		// StringHelper.getDouble turns the text into a number, which the "0.00" pattern pads or
		// rounds to two decimals. DecimalFormat rounds half-even by default, so "3.456" becomes
		// "3.46".
		return new DecimalFormat("0.00").format(StringHelper.getDouble(money));
	}

	/** 在图片左下角画上水印文字 */
	public static Bitmap addWatermark(Context context, Bitmap src, String text) {
		if (src == null) {
			return null;
		}
		// The watermark is drawn on a mutable ARGB_8888 copy, because a decoded bitmap may be
		// immutable. src is recycled afterwards, so callers must not use it after this call.
		Bitmap result = src.copy(Bitmap.Config.ARGB_8888, true);
		Canvas canvas = new Canvas(result);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.RED);
		// Text size follows the width: a 1200 px wide image gets 40 px text, drawn at x = 10 with
		// its baseline one text height above the bottom edge.
		paint.setTextSize(result.getWidth() / 30f);
		canvas.drawText(text, 10, result.getHeight() - paint.getTextSize(), paint);
		src.recycle();
		return result;
	}
}
