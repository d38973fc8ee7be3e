package com.evdenex.util;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Build;

import java.util.HashMap;

public class VideoUtils {
	/**
	 * 获取视频的一帧作为缩略图
	 * 
	 * @param videoPath
	 *            视频文件路径
	 * @param width
	 *            图片宽度（未使用）
	 * @param height
	 *            图片高度（未使用）
	 */
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public static Bitmap createVideoThumbnail(String videoPath, int width,
			int height) {
		Bitmap bitmap = null;
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			if (Build.VERSION.SDK_INT >= 14) {
				// From API 14 the overload taking a header map is used; the map is empty, so no
				// headers are passed.
				retriever.setDataSource(videoPath, new HashMap<String, String>());
			} else
				retriever.setDataSource(videoPath);
			// Any RuntimeException while reading leaves bitmap null, and null is returned.
			bitmap = retriever.getFrameAtTime();
		} catch (RuntimeException ex) {
			// Assume this is a corrupt video file.
		} finally {
			// The retriever is released on both success and failure.
			try {
				retriever.release();
			} catch (Exception ex) {
				// Ignore failures while cleaning up.
			}
		}
		return bitmap;
	}
}
