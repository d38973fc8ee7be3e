package com.evdenex.zsx.photoView;

import android.view.View;

/**
 * Receives a plain View, unlike OnPhotoTapListener, which passes the ImageView.
 */
public interface OnViewTapListener {

    /**
     * 点击视图时调用
     *
     * @param view - 被点击的视图
     * @param x - 点击位置的x坐标
     * @param y - 点击位置的y坐标
     */
    void onViewTap(View view, float x, float y);
}
