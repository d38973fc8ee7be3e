/*
 * Full-screen image viewer. It loads the image named by the "url" extra into an ImageView through
 * the shared ImageLoader, with a PhotoViewAttacher adding zoom, and closes on tap. The attacher is
 * created only when the url is non-empty. That is why onDestroy checks it for null before cleanup,
 * and why the empty case just shows a toast.
 */
package com.evdenex.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.evdenex.R;
import com.evdenex.view.preview.photoview.PhotoViewAttacher;
import com.evdenex.view.preview.photoview.PhotoViewAttacher.OnPhotoTapListener;

/*
 * photoview放大查看图片
 */

public class PhotoViewActivity extends Activity {
	private String url;
	private PhotoViewAttacher mAttacher;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photoview);

		ImageView mImageView = (ImageView) findViewById(R.id.iv_photo);
		url = getIntent().getStringExtra("url");
		if (!TextUtils.isEmpty(url)) {
			mAttacher = new PhotoViewAttacher(mImageView);
			mAttacher.setOnPhotoTapListener(new PhotoTapListener());

			ImageLoader.getInstance().displayImage(url, mImageView,
					new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							// Maps the loader's failure type to a short toast message for the
							// user.
							String message = null;
							switch (failReason.getType()) {
							case IO_ERROR:
								message = "下载错误";
								break;
							case DECODING_ERROR:
								message = "图片无法显示";
								break;
							case NETWORK_DENIED:
								message = "网络有问题，无法下载";
								break;
							case OUT_OF_MEMORY:
								message = "图片太大无法显示";
								break;
							case UNKNOWN:
								message = "未知的错误";
								break;
							}
							Toast.makeText(PhotoViewActivity.this, message,
									Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							// The attacher was set up while the view was still empty, so it must
							// refresh its layout once the bitmap is in place.
							mAttacher.update();
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
						}
					});
		} else {
			Toast.makeText(this, "图片不存在", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// 没有图片地址时未创建mAttacher
		if (mAttacher != null) {
			mAttacher.cleanup();
		}
	}

	/**
	 * 点击任意位置可以finish
	 *
	 */
	private class PhotoTapListener implements OnPhotoTapListener {
		@Override
		public void onPhotoTap(View view, float x, float y) {
			// A tap anywhere on the photo closes the viewer.
			PhotoViewActivity.this.finish();
		}
	}
}
