/*
 * Shows a sample photo and a newly taken photo side by side, with their addresses arriving once as
 * the intent extras "yz_url" and "new_url". initView reads both extras, labels each slot and loads
 * it through the shared ImageLoader, or shows a fallback image when the extra is missing or empty.
 * Tapping a slot that has an address opens PhotoViewActivity with that address under "url", and
 * tapping the back layout finishes the activity.
 */
package com.evdenex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evdenex.R;

public class TaskPhotoShowActivity extends BaseActivity implements View.OnClickListener {

    private ImageView photo_yz_img;
    private TextView photo_yz_tv;
    private ImageView photo_new_img;
    private TextView photo_new_tv;
    private LinearLayout photo_back_layout;
    private String yzUrl;
    private String newUrl;
    // Placeholder image shown when no photo has been taken yet
    String imageUri = "drawable://2131165528";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before setContentView, because Android throws once content
        // has been added, so it comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.task_photo_show);
        // initView is called after setContentView because findViewById only finds views from the
        // inflated layout.
        initView();
    }

    private void initView() {
        photo_yz_img = (ImageView) super.findViewById(R.id.photo_yz_img);
        photo_yz_img.setOnClickListener(this);
        photo_new_img = (ImageView) super.findViewById(R.id.photo_new_img);
        photo_new_img.setOnClickListener(this);
        photo_yz_tv = (TextView) super.findViewById(R.id.photo_yz_tv);
        photo_new_tv = (TextView) super.findViewById(R.id.photo_new_tv);
        photo_back_layout = (LinearLayout) super.findViewById(R.id.photo_back_layout);
        photo_back_layout.setOnClickListener(this);

        Intent intent = getIntent();
        yzUrl = intent.getStringExtra("yz_url");
        newUrl = intent.getStringExtra("new_url");

        // TextUtils.isEmpty treats null and "" alike, so an absent extra takes the fallback
        // branch.
        if (!TextUtils.isEmpty(yzUrl)) {
            photo_yz_tv.setText("样图");
            ImageLoader.getInstance().displayImage(yzUrl, photo_yz_img);
        } else {
            photo_yz_tv.setText("无样图");
            photo_yz_img.setImageResource(R.drawable.photo_no_yz);
        }

        if (!TextUtils.isEmpty(newUrl)) {
            photo_new_tv.setText("已拍");
            // Locally stored answer photos need a file scheme for the image loader, unless the caller gave one
            if (newUrl.contains("evdenex/answer/") && !newUrl.startsWith("file://")) {
                newUrl = "file://" + newUrl;
            }
            ImageLoader.getInstance().displayImage(newUrl, photo_new_img);
        } else {
            photo_new_tv.setText("未拍");
            // The placeholder is loaded through ImageLoader, whereas the sample slot sets its
            // fallback resource directly.
            ImageLoader.getInstance().displayImage(imageUri, photo_new_img);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.photo_yz_img:
                if (!TextUtils.isEmpty(yzUrl)) {
                    Intent intent = new Intent(this, PhotoViewActivity.class);
                    intent.putExtra("url", yzUrl);
                    startActivity(intent);
                }
                break;

            case R.id.photo_new_img:
                if (!TextUtils.isEmpty(newUrl)) {
                    Intent intent = new Intent(this, PhotoViewActivity.class);
                    intent.putExtra("url", newUrl);
                    startActivity(intent);
                }
                break;

            case R.id.photo_back_layout:
                finish();
                break;
            default:
                break;
        }
    }
}
