package com.evdenex.zsx.photoView;

/**
 * 比例变化
 */
public interface OnScaleChangedListener {

    /**
     * 缩放比例变化时调用
     *
     * @param scaleFactor 比例系数
     * @param focusX 焦点X的位置
     * @param focusY 焦点Y的位置
     */
    void onScaleChange(float scaleFactor, float focusX, float focusY);

}
