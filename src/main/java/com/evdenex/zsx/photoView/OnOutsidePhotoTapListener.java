package com.evdenex.zsx.photoView;

import android.widget.ImageView;

/**
 * 图片以外的监听
 */
public interface OnOutsidePhotoTapListener {

    /**
     * 当用户点击图片区域以外的部分时调用
     *
     * @param imageView 触摸的目标视图
     */
    void onOutsidePhotoTap(ImageView imageView);
}
