package com.evdenex.zsx.photoView;

import android.widget.ImageView;

/**
 * 图片点击监听
 */
public interface OnPhotoTapListener {

    /**
     * 单击图片时调用
     *
     * @param view - 被点击的ImageView
     * @param x - 点击位置的x坐标
     * @param y - 点击位置的y坐标
     */

    void onPhotoTap(ImageView view, float x, float y);
}
