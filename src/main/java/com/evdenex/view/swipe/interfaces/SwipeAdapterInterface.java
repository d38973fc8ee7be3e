/*
 * Declares how an adapter picks the swipe layout resource for each row.
 */
package com.evdenex.view.swipe.interfaces;

/**
 * 说明       : SwipeAdapter定义抽象方法 控制滑动item每一项
 */

public interface SwipeAdapterInterface {

    int getSwipeLayoutResourceId(int position);

}
