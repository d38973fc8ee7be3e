package com.evdenex.view.preview.gestures;

import android.view.MotionEvent;

/**
 * 说明       : 进行手势监听的接口
 */

public interface GestureDetector {

    /**
     * 触摸屏幕事件
     *
     * @param ev MotionEvent
     * @return boolean
     */
    boolean onTouchEvent(MotionEvent ev);

    /**
     * 是否正在缩放
     *
     * @return boolean
     */
    boolean isScaling();

    /**
     * 设置手势监听
     *
     * @param listener OnGestureListener
     */
    void setOnGestureListener(OnGestureListener listener);
}
