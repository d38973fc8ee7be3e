/*
 * Passes through to ThumbnailUtils.extractThumbnail, which scales and centre-crops source to width
 * x height.
 */
package com.evdenex.util;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;

public class MyThumbnailUtils {

	public static Bitmap extractThumbnail(Bitmap source, int width, int height) {
		return ThumbnailUtils.extractThumbnail(source, width, height);
	}
}
