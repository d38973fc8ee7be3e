/*
 * Opens the share panel on an activity with a chosen list of platforms, filling in the title,
 * text, link and a callback before showing it.
 */
package com.evdenex.util;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;
import com.umeng.socialize.media.UMusic;
import com.evdenex.R;

public class ShareUtils {
    /**
     * The activity the panel opens on, whose resources also supply the image.
     */
    private Activity activity;

    //构造方法
    public ShareUtils(Activity activity) {
        this.activity = activity;
    }

    /**
     * 展示分享面板，分享图片固定使用应用图标
     *
     * @param title     标题
     * @param shareText 分享文字
     * @param shareUrl  分享Url
     */
    public void show(UMImage umImageurl, UMusic umMusic, UMVideo uMVideo, SHARE_MEDIA[] share_mediaList, String title, String shareText, String shareUrl,
                     UMShareListener umShareListenerurl) {
        // The launcher drawable is cast to BitmapDrawable to get its bitmap, so a non-bitmap
        // ic_launcher such as a vector makes this throw ClassCastException.
        new ShareAction(activity).setDisplayList(share_mediaList)
                .withTitle(title)
                .withText(shareText)
                .withMedia(new UMImage(activity, ((BitmapDrawable) activity.getResources().getDrawable(R.drawable.ic_launcher)).getBitmap()))
                .withTargetUrl(shareUrl)
                .setCallback(umShareListenerurl)
                .open();
    }

}
