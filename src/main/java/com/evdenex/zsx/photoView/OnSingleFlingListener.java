package com.evdenex.zsx.photoView;

import android.view.MotionEvent;

/**
 * 滑动监听
 */
public interface OnSingleFlingListener {

    /**
     * 单个甩动
     *
     * @param e1 - 开始滑动的按下事件
     * @param e2 - 当前的移动事件
     * @param velocityX - 在X轴上的速度像素/秒
     * @param velocityY - 在Y轴上的速度像素/秒
     * @return true 如果事件被消耗，否则false
     */
    boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                    float velocityY);

}
