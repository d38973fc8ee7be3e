/*
 * Lets a rightward drag carry the parent's content along with the finger, then on release either
 * slides it fully off to the right or springs it back. onInterceptTouchEvent takes the gesture
 * from the children once it is clearly rightward, onTouchEvent scrolls the parent as the finger
 * moves, and a Scroller animates the release through computeScroll. The downX, downY, lastX and
 * sliding fields carry the gesture between these methods. Nothing happens until setTouchView has
 * been given a view.
 */
package com.evdenex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;
import android.widget.Scroller;

/**
 * Swiping the touch view to the right slides the whole screen out and reports the finish.
 */
public class SildingFinishLayout extends RelativeLayout {
    private View touchView;
    private final Scroller scroller;
    private final int touchSlop;
    private float downX, downY, lastX;
    private boolean sliding, finishing;
    private OnSildingFinishListener listener;

    public SildingFinishLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SildingFinishLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnSildingFinishListener(OnSildingFinishListener listener) {
        this.listener = listener;
    }

    public void setTouchView(View touchView) {
        this.touchView = touchView;
    }

    /**
     * Scrolling is applied to the parent, so a negative scrollX shifts this layout and its
     * siblings to the right.
     */
    private View target() {
        return (View) getParent();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (touchView == null) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getRawX();
                downY = ev.getRawY();
                sliding = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getRawX() - downX;
                // Only a drag to the right of more than touchSlop that is also larger than its
                // vertical movement is taken. Returning true sends the rest of the gesture to
                // onTouchEvent.
                if (dx > touchSlop && Math.abs(ev.getRawY() - downY) < dx) {
                    sliding = true;
                    lastX = ev.getRawX();
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getRawX();
                downY = ev.getRawY();
                return touchView != null;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getRawX() - downX;
                if (!sliding && dx > touchSlop && Math.abs(ev.getRawY() - downY) < dx) {
                    sliding = true;
                }
                if (sliding) {
                    int delta = (int) (lastX - ev.getRawX());
                    // delta is negative while the finger moves right: scrollX -50 plus a 20 px
                    // move to the right gives -70. Dragging back past the start would make scrollX
                    // positive, so it is pinned at 0 instead.
                    if (target().getScrollX() + delta <= 0) {
                        target().scrollBy(delta, 0);
                    } else {
                        target().scrollTo(0, 0);
                    }
                }
                lastX = ev.getRawX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (sliding) {
                    sliding = false;
                    int scrollX = target().getScrollX();
                    // The release is decided by half of this layout's width. With width 1080,
                    // scrollX -600 finishes by scrolling 480 more to -1080 over 580 ms, while -300
                    // scrolls 300 back to 0 over 400 ms.
                    finishing = -scrollX >= getWidth() / 2;
                    int dxEnd = finishing ? -(getWidth() + scrollX) : -scrollX;
                    scroller.startScroll(scrollX, 0, dxEnd, 0, Math.abs(dxEnd) + 100);
                    postInvalidate();
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            target().scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
            // The step that reaches the final position still returns true, so the end is detected
            // here. Clearing finishing makes the listener run only once.
            if (scroller.isFinished() && finishing && listener != null) {
                finishing = false;
                listener.onSildingFinish();
            }
        }
    }

    public interface OnSildingFinishListener {
        void onSildingFinish();
    }
}
