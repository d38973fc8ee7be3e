/*
 * Makes a FrameLayout row slidable: horizontal drags move the top child left by up to the width of
 * the first child, which layout pins to the right edge. It intercepts a gesture once the gesture
 * turns clearly horizontal and tracks the finger while dragging. On release it animates fully open
 * or closed, depending on whether half the distance was passed. Listeners hear start, every
 * offset, release and finish, while a double-tap detector and a click fallback handle taps.
 */
package com.evdenex.view.swipe;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Row whose last child (the surface) slides left to reveal the first child (the bottom view,
 * kept at the right edge). A tap on the closed row clicks it (or its parent when it has no click
 * listener); a tap on an open row closes it.
 */
public class SwipeLayout extends FrameLayout {
    private final List<SwipeListener> swipeListeners = new ArrayList<SwipeListener>();
    private DoubleClickListener doubleClickListener;
    private final int touchSlop;
    private final GestureDetector gestureDetector;
    private VelocityTracker velocityTracker;
    /**
     * downX and downY are the press point for the slop test. lastX is the x of the last handled
     * event, the base for each move step.
     */
    private float downX, downY, lastX;
    private boolean dragging;
    /**
     * The running slide, kept so that a new drag or slide can cancel it.
     */
    private ValueAnimator slideAnimator;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (doubleClickListener != null) {
                    View surface = getSurfaceView();
                    // surface is true when the tap is left of the surface's shown right edge. For
                    // example, with right 1080 and offset -300, any x below 780 counts.
                    doubleClickListener.onDoubleClick(SwipeLayout.this,
                            surface != null && e.getX() < surface.getRight() + surface.getTranslationX());
                }
                return true;
            }
        });
    }

    public void addSwipeListener(SwipeListener listener) {
        swipeListeners.add(listener);
    }

    public void setOnDoubleClickListener(DoubleClickListener listener) {
        doubleClickListener = listener;
    }

    private View getSurfaceView() {
        // The surface is the last child, so it is drawn on top.
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    private int getDragDistance() {
        // With a single child there is nothing to reveal, so the distance is 0 and the surface
        // cannot move.
        return getChildCount() < 2 ? 0 : getChildAt(0).getWidth();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (getChildCount() > 1) {
            View bottomView = getChildAt(0);
            int w = bottomView.getMeasuredWidth();
            // Pins the bottom view to the right edge, keeping its vertical placement. For example,
            // row width 1080 and bottom width 300 give left 780 and right 1080.
            bottomView.layout(right - left - w, bottomView.getTop(), right - left, bottomView.getBottom());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The down event normally goes to a child, so the press point is recorded here for
                // the later slop test.
                downX = lastX = ev.getX();
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Once the move turns horizontal, the gesture is taken from the children and
                // continues in onTouchEvent.
                if (startDragIfHorizontal(ev)) {
                    return true;
                }
                break;
        }
        return false;
    }

    private boolean startDragIfHorizontal(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - downX);
        // A drag starts only past touch slop and when the move is more horizontal than vertical.
        // Once dragging, later calls just return true.
        if (!dragging && dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
            dragging = true;
            if (slideAnimator != null) {
                // A drag takes over from any running slide; cancelling it stops that slide's
                // onOpen or onClose.
                slideAnimator.cancel();
            }
            // Resetting lastX here keeps the surface from jumping by the slop distance on the
            // first drag step.
            lastX = ev.getX();
            // Stops a scrolling parent from taking the gesture as a scroll.
            getParent().requestDisallowInterceptTouchEvent(true);
            // Start events follow the current position: any left offset means the drag closes the
            // row.
            boolean open = getSurfaceView().getTranslationX() < 0;
            for (SwipeListener l : swipeListeners) {
                if (open) {
                    l.onStartClose(this);
                } else {
                    l.onStartOpen(this);
                }
            }
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View surface = getSurfaceView();
        if (surface == null) {
            return super.onTouchEvent(ev);
        }
        // The detector sees all events, so double taps are found alongside drags and clicks.
        gestureDetector.onTouchEvent(ev);
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (startDragIfHorizontal(ev)) {
                    // Clamped to [-drag distance, 0]. For example, with distance 300, offset -250
                    // and a 100 px left step, the result -350 is held at -300.
                    float x = Math.max(-getDragDistance(), Math.min(0, surface.getTranslationX() + ev.getX() - lastX));
                    surface.setTranslationX(x);
                    for (SwipeListener l : swipeListeners) {
                        l.onUpdate(this, (int) x, 0);
                    }
                }
                lastX = ev.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Velocity is in pixels per second and is passed only to onHandRelease; the open
                // or close choice rests on position alone.
                velocityTracker.computeCurrentVelocity(1000);
                float xvel = velocityTracker.getXVelocity(), yvel = velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                if (dragging) {
                    dragging = false;
                    for (SwipeListener l : swipeListeners) {
                        l.onHandRelease(this, xvel, yvel);
                    }
                    // Opens past half the distance. With distance 300, offset -160 opens and -140
                    // closes.
                    if (surface.getTranslationX() < -getDragDistance() / 2f) {
                        open();
                    } else {
                        close();
                    }
                } else if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    // A tap that was not a drag closes an open row; on a closed row it clicks
                    // instead. performClick returns false without a click listener, so the parent
                    // is clicked then. Cancel never clicks.
                    if (surface.getTranslationX() < 0) {
                        close();
                    } else if (!performClick() && getParent() instanceof View) {
                        ((View) getParent()).performClick();
                    }
                }
                return true;
        }
        return true;
    }

    private void open() {
        slideTo(-getDragDistance(), true);
    }

    public void close() {
        slideTo(0, false);
    }

    private void slideTo(float target, final boolean open) {
        final View surface = getSurfaceView();
        if (surface == null) {
            return;
        }
        // Cancelling the old slide sets its cancelled flag, so only the newest slide reports
        // onOpen or onClose.
        if (slideAnimator != null) {
            slideAnimator.cancel();
        }
        // Starts from the current offset, so a slide that takes over halfway continues smoothly.
        ValueAnimator animator = ValueAnimator.ofFloat(surface.getTranslationX(), target);
        slideAnimator = animator;
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Offsets are passed to listeners as whole pixels, truncated.
                float x = (Float) animation.getAnimatedValue();
                surface.setTranslationX(x);
                for (SwipeListener l : swipeListeners) {
                    l.onUpdate(SwipeLayout.this, (int) x, 0);
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            // Kept per animator, so cancelling one slide does not silence the next.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (cancelled) {
                    return;
                }
                for (SwipeListener l : swipeListeners) {
                    if (open) {
                        l.onOpen(SwipeLayout.this);
                    } else {
                        l.onClose(SwipeLayout.this);
                    }
                }
            }
        });
        animator.start();
    }

    public interface SwipeListener {
        void onStartOpen(SwipeLayout layout);

        void onOpen(SwipeLayout layout);

        void onStartClose(SwipeLayout layout);

        void onClose(SwipeLayout layout);

        void onUpdate(SwipeLayout layout, int leftOffset, int topOffset);

        void onHandRelease(SwipeLayout layout, float xvel, float yvel);
    }

    public interface DoubleClickListener {
        void onDoubleClick(SwipeLayout layout, boolean surface);
    }
}
