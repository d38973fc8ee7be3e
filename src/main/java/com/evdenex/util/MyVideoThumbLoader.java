package com.evdenex.util;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.LruCache;
import android.widget.ImageView;

/**
 * Video thumbnails for list rows, made in the background and cached by path. The ImageView's tag
 * must be the path, so a recycled row does not get another row's thumbnail.
 */
public class MyVideoThumbLoader {
	private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 16)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};

	public void showThumbByAsynctack(final String path, final ImageView imgView) {
		Bitmap cached = cache.get(path);
		if (cached != null) {
			imgView.setImageBitmap(cached);
			return;
		}
		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				return PubUtils.getVideoThumbnail(path, 200, 200, MediaStore.Images.Thumbnails.MICRO_KIND);
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				if (bitmap == null) {
					return;
				}
				cache.put(path, bitmap);
				if (path.equals(imgView.getTag())) {
					imgView.setImageBitmap(bitmap);
				}
			}
		}.execute();
	}
}
