/*
 * Shows one image full screen with pinch zoom, loaded from the "url" extra through ImageLoader,
 * and reports back which button closed it. PhotoViewAttacher is attached only when a url is
 * present, is refreshed once the bitmap arrives, and is cleaned up in onDestroy. Tapping the photo
 * closes the screen without setting a result, so the caller receives the default cancelled result.
 * The back button returns RESULT_OK with "caozuo" false, and the reselect button, shown only when
 * "is_new" is true, returns RESULT_OK with "caozuo" true.
 */
package com.evdenex.task.report;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.evdenex.R;
import com.evdenex.activity.BaseActivity;
import com.evdenex.view.preview.photoview.PhotoViewAttacher;

/**
 * 查看大图
 */
public class ReportPhotoViewActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout photo_back_layout;
    private LinearLayout photo_reselect_layout;
    private String url;
    /**
     * Zoom and pan helper for the image view; stays null when no url was passed.
     */
    private PhotoViewAttacher mAttacher;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_photoview);
        ImageView mImageView = findViewById(R.id.iv_photo);
        photo_back_layout = (LinearLayout) findViewById(R.id.photo_back_layout);
        photo_reselect_layout = (LinearLayout) findViewById(R.id.photo_reselect_layout);
        photo_back_layout.setOnClickListener(this);
        url = getIntent().getStringExtra("url");
        // The reselect button gets a click listener only when it is shown.
        if (getIntent().getBooleanExtra("is_new", false)) {
            photo_reselect_layout.setVisibility(View.VISIBLE);
            photo_reselect_layout.setOnClickListener(this);
        } else {
            photo_reselect_layout.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(url)) {
            mAttacher = new PhotoViewAttacher(mImageView);
            mAttacher.setOnPhotoTapListener(new PhotoTapListener());
            ImageLoader.getInstance().displayImage(url, mImageView, new ImageLoadingListener() {

                @Override
                public void onLoadingStarted(String arg0, View arg1) {
                }

                @Override
                public void onLoadingFailed(String arg0, View arg1, FailReason fail) {
                    String message = null;
                    switch (fail.getType()) {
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
                    Toast.makeText(ReportPhotoViewActivity.this, message, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
                    // The attacher was set up before the bitmap existed, so update makes it
                    // recompute its scaling for the loaded image.
                    mAttacher.update();
                }

                @Override
                public void onLoadingCancelled(String arg0, View arg1) {
                }
            });
        } else {
            Toast.makeText(this, "图片不存在", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 没有图片地址时不会创建 mAttacher
        if (mAttacher != null) {
            mAttacher.cleanup();
        }
    }

    private class PhotoTapListener implements PhotoViewAttacher.OnPhotoTapListener {
        @Override
        public void onPhotoTap(View view, float x, float y) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.photo_back_layout:
                // getIntent() is reused as the result data, so the extras the caller sent come
                // back along with "caozuo".
                setResult(RESULT_OK, getIntent().putExtra("caozuo", false));
                break;
            case R.id.photo_reselect_layout:
                setResult(RESULT_OK, getIntent().putExtra("caozuo", true));
                break;
        }
        // Both buttons close the screen here after their result is set.
        finish();
    }

}
