/*
 * A VideoView that ignores the video's aspect ratio when measuring. After the normal measure, it
 * takes the full size the parent offers.
 */
package com.evdenex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class fullScreen extends VideoView {

    public fullScreen(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    public fullScreen(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public fullScreen(Context context) {
        super(context);
    }



    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // getDefaultSize returns the spec size for EXACTLY and AT_MOST. For an UNSPECIFIED spec it
        // returns the 0 passed in.
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);

        setMeasuredDimension(width, height);
    }



}
