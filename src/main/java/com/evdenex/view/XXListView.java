/*
 * Makes a ListView report the combined height of all its rows, so a surrounding ScrollView does
 * the scrolling instead of the list.
 */
package com.evdenex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView that measures all its rows, for use inside a ScrollView.
 */
public class XXListView extends ListView {
    public XXListView(Context context) {
        super(context);
    }

    public XXListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XXListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // This is the largest size a MeasureSpec can hold, since its top two bits store the mode.
        // With AT_MOST, ListView adds up every row's height up to that bound.
        int expandHeight = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandHeight);
    }
}
