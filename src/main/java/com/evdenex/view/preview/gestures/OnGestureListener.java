package com.evdenex.view.preview.gestures;

/**
 * 说明       : 监听拖动、滑动、缩放手势
 */

public interface OnGestureListener {

    /**
     * 拖动
     *
     * @param dx x方向移动距离
     * @param dy y方向移动距离
     */
    void onDrag(float dx, float dy);

    /**
     * 滑动
     *
     * @param startX  起始X坐标
     * @param startY  起始Y坐标
     * @param velocityX x方向速度
     * @param velocityY y方向速度
     */
    void onFling(float startX, float startY, float velocityX, float velocityY);

    /**
     * 缩放
     *
     * @param scaleFactor 缩放因子
     * @param focusX      X坐标中心点
     * @param focusY      Y坐标中心点
     */
    void onScale(float scaleFactor, float focusX, float focusY);
}
