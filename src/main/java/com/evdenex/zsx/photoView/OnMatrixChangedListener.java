package com.evdenex.zsx.photoView;

import android.graphics.RectF;

/**
 * 矩阵变化的监听
 */
public interface OnMatrixChangedListener {

    /**
     * 图像矩阵变化时回调
     *
     * @param rect 显示的图像区域
     */
    void onMatrixChanged(RectF rect);
}
