/*
 * Draws a vertical list of adapter-supplied item views around a centered selection row and turns
 * drags, flings and taps into item changes. Two values drive the scrolling: currentItem, the index
 * in the middle row, and offset, the pixel shift of every row; doScroll folds whole row heights of
 * offset into currentItem. Drags call doScroll directly. Flings and snap-backs run on a Scroller,
 * and computeScroll feeds its positions to doScroll. justify then snaps any partial offset to a
 * row and reports the end of scrolling.
 */
package com.evdenex.view.datepicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.evdenex.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel picker: the item in the middle row is the current item.
 */
public class WheelView extends View {
    private WheelViewAdapter viewAdapter;
    /**
     * offset is the pixel shift of every row from its rest position, positive meaning rows moved
     * down; lastScrollY is the Scroller's previous Y, needed because getCurrY is cumulative from
     * the start of each animation.
     */
    private int currentItem, visibleItems = 5, itemHeight, offset, lastScrollY;
    /**
     * scrolling is true from the first drag or fling until justify finds offset at zero,
     * bracketing the scroll-start and scroll-finish calls.
     */
    private boolean cyclic, scrolling;
    /**
     * Last view returned by the adapter, offered back to it as the view to reuse for the next
     * item.
     */
    private View itemView;
    private final Scroller scroller;
    private final GestureDetector detector;
    private final Paint linePaint = new Paint();
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
    private final List<OnWheelClickedListener> clickingListeners = new ArrayList<OnWheelClickedListener>();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        linePaint.setColor(getResources().getColor(R.color.blue));
        linePaint.setStrokeWidth(2);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                startScrolling();
                // distanceY is previous minus current Y, so negating it makes a downward drag a
                // positive offset.
                doScroll((int) -distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                startScrolling();
                // The fling starts at Y 0, so computeScroll's deltas must be measured from 0.
                lastScrollY = 0;
                // The Y bounds span nearly the whole int range so the Scroller never clamps;
                // doScroll does the clamping at the ends of a non-cyclic wheel.
                scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -0x7FFFFFFF, 0x7FFFFFFF);
                invalidate();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (itemHeight > 0) {
                    // Rounds the tap's distance from the centered row, in rows, to an index: with
                    // height 500, itemHeight 100, offset 0 and a tap at y 380, (380 - 250) / 100 =
                    // 1.3 rounds to currentItem + 1.
                    int index = currentItem + Math.round((e.getY() - getHeight() / 2f - offset) / itemHeight);
                    // Taps on empty rows past the ends of a non-cyclic wheel report nothing; wrap
                    // maps a cyclic index into range.
                    if (itemAt(index) != null) {
                        for (OnWheelClickedListener l : clickingListeners) {
                            l.onItemClicked(WheelView.this, wrap(index));
                        }
                    }
                }
                return true;
            }
        });
    }

    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        this.viewAdapter = viewAdapter;
        // Drops the old adapter's view so it is not offered for reuse to the new one.
        itemView = null;
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return;
        }
        int count = viewAdapter.getItemsCount();
        // Out-of-range indexes are ignored on a non-cyclic wheel and wrapped on a cyclic one, so
        // 12 with 12 items becomes 0.
        if (index < 0 || index >= count) {
            if (!cyclic) {
                return;
            }
            index = wrap(index);
        }
        // Setting an item always returns to its rest position, which is why doScroll saves and
        // restores offset around this call.
        offset = 0;
        // Listeners are told only when the index actually changes, with the old and the new index.
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (OnWheelChangedListener l : changingListeners) {
                l.onChanged(this, old, currentItem);
            }
        }
        invalidate();
    }

    public void setVisibleItems(int count) {
        // The wheel's height is visibleItems rows, so a new count needs a new measure.
        visibleItems = count;
        requestLayout();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public void addClickingListener(OnWheelClickedListener listener) {
        clickingListeners.add(listener);
    }

    private int wrap(int index) {
        int count = viewAdapter.getItemsCount();
        // Keeps the result in 0..count-1 for negative input too: -1 with 12 items gives (-1 + 12)
        // % 12 = 11. Callers first make sure count is not zero.
        return ((index % count) + count) % count;
    }

    /** The item view for an index (wrapped on a cyclic wheel), or null outside the items. */
    private View itemAt(int index) {
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return null;
        }
        if (cyclic) {
            index = wrap(index);
        } else if (index < 0 || index >= viewAdapter.getItemsCount()) {
            return null;
        }
        // The adapter gets the previous view as its reuse candidate, so one view may be
        // reconfigured and drawn for several rows in turn.
        View view = viewAdapter.getItem(index, itemView, null);
        if (view != null) {
            itemView = view;
        }
        return view;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        itemHeight = 0;
        int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
        // Measures every item unconstrained so the wheel is as wide as the widest item and each
        // row as tall as the tallest.
        for (int i = 0; i < count; i++) {
            View view = itemAt(i);
            view.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            width = Math.max(width, view.getMeasuredWidth());
            itemHeight = Math.max(itemHeight, view.getMeasuredHeight());
        }
        if (itemHeight == 0) {
            // With no items a 40dp row height keeps the wheel from collapsing and keeps itemHeight
            // non-zero for the scroll math.
            itemHeight = (int) (40 * getResources().getDisplayMetrics().density);
        }
        // Height is rows times row height, e.g. 5 × 100 = 500 px, before the parent's spec is
        // applied.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(itemHeight * visibleItems, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int center = getHeight() / 2;
        // One extra row on each side, e.g. k from -3 to 3 for 5 visible, so rows sliding in with a
        // partial offset are already drawn.
        int half = visibleItems / 2 + 1;
        for (int k = -half; k <= half; k++) {
            View view = itemAt(currentItem + k);
            if (view == null) {
                continue;
            }
            // Each row is measured and laid out again because the same item view may just have
            // served the previous row.
            view.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
            view.layout(0, 0, getWidth(), itemHeight);
            canvas.save();
            // Row k's top is the centered row's top plus k rows plus the scroll offset.
            canvas.translate(0, center - itemHeight / 2 + k * itemHeight + offset);
            view.draw(canvas);
            canvas.restore();
        }
        // The two lines frame the middle row, the selected item.
        canvas.drawLine(0, center - itemHeight / 2, getWidth(), center - itemHeight / 2, linePaint);
        canvas.drawLine(0, center + itemHeight / 2, getWidth(), center + itemHeight / 2, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || viewAdapter == null) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // A new touch stops any running fling or snap, and the parent may not intercept, so an
            // enclosing scroll container does not take the drag.
            scroller.forceFinished(true);
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // The detector reports a tap or fling on release as handled; only an unhandled release,
        // such as the end of a slow drag, snaps here, while a fling snaps when its animation ends
        // in computeScroll.
        if (!detector.onTouchEvent(event) && (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)) {
            justify();
        }
        return true;
    }

    private void startScrolling() {
        // Scroll-start listeners are called once per gesture, not once per drag event.
        if (!scrolling) {
            scrolling = true;
            for (OnWheelScrollListener l : scrollingListeners) {
                l.onScrollingStarted(this);
            }
        }
    }

    private void doScroll(int delta) {
        int count = viewAdapter.getItemsCount();
        if (count == 0 || itemHeight == 0) {
            return;
        }
        offset += delta;
        // Integer division moves whole rows out of offset: with itemHeight 100, offset 0 and delta
        // 250, steps is 2, pos is currentItem - 2 and offset is left at 50.
        int steps = offset / itemHeight;
        int pos = currentItem - steps;
        if (cyclic) {
            pos = wrap(pos);
        } else if (pos < 0) {
            steps = currentItem;
            pos = 0;
        } else if (pos >= count) {
            steps = currentItem - count + 1;
            pos = count - 1;
        }
        offset -= steps * itemHeight;
        // At an end the offset may not point beyond it, so it is zeroed and a running fling is
        // stopped.
        if (!cyclic && ((pos == 0 && offset > 0) || (pos == count - 1 && offset < 0))) {
            offset = 0;
            scroller.forceFinished(true);
        }
        if (pos != currentItem) {
            // setCurrentItem zeroes offset, so the leftover partial shift is kept across the call.
            int keep = offset;
            setCurrentItem(pos);
            offset = keep;
        }
        invalidate();
    }

    private void justify() {
        if (offset != 0 && itemHeight > 0) {
            // Snaps to the nearer row: with itemHeight 100, offset 70 gives target 30, so offset
            // reaches 100 and doScroll moves one row; offset 30 gives -30, back to the current
            // row.
            int target = Math.abs(offset) > itemHeight / 2 ? (offset > 0 ? itemHeight - offset : -itemHeight - offset) : -offset;
            lastScrollY = 0;
            scroller.startScroll(0, 0, 0, target, 300);
            invalidate();
        } else if (scrolling) {
            scrolling = false;
            for (OnWheelScrollListener l : scrollingListeners) {
                l.onScrollingFinished(this);
            }
        }
    }

    @Override
    public void computeScroll() {
        // While an animation runs, each frame scrolls by the change in the Scroller's cumulative
        // Y.
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            doScroll(y - lastScrollY);
            lastScrollY = y;
            if (scroller.isFinished()) {
                // When a fling ends, justify snaps its remaining offset; after a snap offset is
                // zero and justify ends the scroll instead.
                justify();
            }
            // Requesting another frame keeps computeScroll being called until the Scroller is
            // done.
            invalidate();
        }
    }
}
