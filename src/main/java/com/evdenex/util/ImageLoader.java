package com.evdenex.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Loads a url or a local path into an ImageView through Universal Image Loader.
 */
public class ImageLoader {
	private final DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true).build();

	/**
	 * The context is accepted but not kept. The library singleton must already be initialised
	 * elsewhere, or displayImage throws.
	 */
	public ImageLoader(Context context) {
	}

	public void displayImage(ImageView view, String urlOrPath) {
		if (!TextUtils.isEmpty(urlOrPath) && urlOrPath.startsWith("/")) {
			urlOrPath = "file://" + urlOrPath;
		}
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(urlOrPath, view, options);
	}

	public void display(ImageView view, String url) {
		displayImage(view, url);
	}
}
