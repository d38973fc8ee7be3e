package com.evdenex.zsx.photoView;

/**
 * 视图拖动监听
 */
public interface OnViewDragListener {

    /**
     * 拖动时调用
     */
    void onDrag(float dx, float dy);
}
