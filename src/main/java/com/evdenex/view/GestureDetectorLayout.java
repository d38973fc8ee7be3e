/*
 * Passes every touch over the layout to a GestureDetector and turns a mostly horizontal fling into
 * touchLeft or touchRight on the TouchEventResult. Each event goes to the detector before normal
 * dispatch, and the detector's return value is ignored, so child views still receive every touch.
 */
package com.evdenex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * Reports horizontal flings over the layout without taking touches away from its children.
 */
public class GestureDetectorLayout extends RelativeLayout {
    private TouchEventResult touchEventResult;
    private final GestureDetector detector;

    public GestureDetectorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Converts 80dp to pixels, for example 160 px at density 2.
        final int minDistance = (int) (80 * context.getResources().getDisplayMetrics().density);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (e1 == null || touchEventResult == null) {
                    return false;
                }
                float dx = e2.getX() - e1.getX();
                // A fling counts only if it travels at least minDistance sideways and further
                // sideways than vertically. At density 2, dx=-200 with dy=50 passes and reports
                // left, while dx=-200 with dy=250 is ignored. Velocity plays no part.
                if (Math.abs(dx) < minDistance || Math.abs(dx) < Math.abs(e2.getY() - e1.getY())) {
                    return false;
                }
                if (dx < 0) {
                    touchEventResult.touchLeft();
                } else {
                    touchEventResult.touchRight();
                }
                return true;
            }
        });
    }

    public void setTouchEventResult(TouchEventResult touchEventResult) {
        this.touchEventResult = touchEventResult;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        detector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    public interface TouchEventResult {
        void touchLeft();

        void touchRight();
    }
}
