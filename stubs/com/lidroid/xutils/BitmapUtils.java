/*
 * Unlike xUtils, this stub keeps no memory or disk cache, so every display call reads the image
 * again. The container must be an ImageView, where xUtils also accepts other views.
 */
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Stand-in for xUtils 2 (not served by any registry): shows the default image, then loads the
 * image (file path, file:// or http(s), redirected like HttpUtils) on a background thread.
 */
public class BitmapUtils {
	private static final Executor EXECUTOR = Executors.newFixedThreadPool(2);
	private final Handler main = new Handler(Looper.getMainLooper());
	private int loadingImage;

	public BitmapUtils(Context context) {
	}

	public BitmapUtils configDefaultLoadingImage(int resId) {
		loadingImage = resId;
		return this;
	}

	public <T extends View> void display(T container, final String uri) {
		final ImageView view = (ImageView) container;
		if (loadingImage != 0) {
			view.setImageResource(loadingImage);
		}
		EXECUTOR.execute(new Runnable() {
			public void run() {
				try {
					InputStream in = uri.startsWith("http://") || uri.startsWith("https://")
							? new URL(HttpUtils.serverUrl(uri)).openStream()
							: new FileInputStream(uri.startsWith("file://") ? uri.substring(7) : uri);
					final Bitmap bitmap;
					try {
						bitmap = BitmapFactory.decodeStream(in);
					} finally {
						in.close();
					}
					if (bitmap != null) {
						main.post(new Runnable() {
							public void run() {
								view.setImageBitmap(bitmap);
							}
						});
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
