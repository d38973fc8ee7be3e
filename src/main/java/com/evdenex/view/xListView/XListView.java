/*
 * Lets a drag at the top grow a header row that, when released past its full height, asks the
 * listener to refresh, while reaching the list's end or tapping the footer asks it to load more.
 * The header's height lives in the container's layout params: touch moves change it directly, and
 * on release a Scroller animates it, applied frame by frame in computeScroll. The view is its own
 * scroll listener and forwards events to any outer one. Each operation holds a flag until
 * stopRefresh or stopLoadMore clears it.
 */
package com.evdenex.view.xListView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

import com.evdenex.R;

/**
 * ListView with a pull-to-refresh header (always row 0) and a "load more" footer.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {
    /**
     * Drag damping: finger travel is divided by this, so a 90 px downward move grows the header by
     * 50 px.
     */
    private static final float OFFSET_RADIO = 1.8f;
    /**
     * -1 means no previous touch y; the move handler then takes the current y, so the first delta
     * is 0 instead of a jump.
     */
    private float mLastY = -1;
    private Scroller mScroller;
    /**
     * Outer listener passed to setOnScrollListener, which this class overrides, so it gets events
     * only through forwarding in onScrollStateChanged and onScroll.
     */
    private OnScrollListener mScrollListener;
    private int mScrollState = SCROLL_STATE_IDLE;
    private IXListViewListener mListener;

    private LinearLayout mHeaderView;
    private View mHeaderContent;
    private ImageView mHeaderArrow;
    private ProgressBar mHeaderProgress;
    private TextView mHeaderHint, mHeaderTime;
    /**
     * Full header height, read from the content's layout params at init; pulling past it arms a
     * refresh, and a running refresh rests at it.
     */
    private int mHeaderHeight;
    private boolean mEnablePullRefresh = true, mPullRefreshing, mReady;

    private View mFooterContent;
    private TextView mFooterHint;
    private ProgressBar mFooterProgress;
    private boolean mEnablePullLoad, mPullLoading, mAutoLoadEnable = true;

    public XListView(Context context) {
        super(context);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mScroller = new Scroller(context);
        // Registers on super, because this class's own override only stores the outer listener.
        super.setOnScrollListener(this);
        View header = View.inflate(context, R.layout.xlistview_header, null);
        mHeaderView = (LinearLayout) header.findViewById(R.id.xlistview_header_container);
        mHeaderContent = header.findViewById(R.id.xlistview_header_content);
        mHeaderArrow = (ImageView) header.findViewById(R.id.xlistview_header_arrow);
        mHeaderProgress = (ProgressBar) header.findViewById(R.id.xlistview_header_progressbar);
        mHeaderHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
        mHeaderTime = (TextView) header.findViewById(R.id.xlistview_header_time);
        mHeaderHeight = mHeaderContent.getLayoutParams().height;
        addHeaderView(header, null, false);

        View footer = View.inflate(context, R.layout.xlistview_footer, null);
        mFooterContent = footer.findViewById(R.id.xlistview_footer_content);
        mFooterHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
        mFooterProgress = (ProgressBar) footer.findViewById(R.id.xlistview_footer_progressbar);
        mFooterContent.setVisibility(View.GONE);
        mFooterContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        addFooterView(footer, null, false);
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        mHeaderContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        mPullLoading = false;
        mFooterProgress.setVisibility(View.GONE);
        mFooterHint.setVisibility(View.VISIBLE);
        mFooterContent.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    public void setAutoLoadEnable(boolean enable) {
        mAutoLoadEnable = enable;
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListener = listener;
    }

    public void stopRefresh() {
        if (mPullRefreshing) {
            // The flag is cleared before resetting so resetHeaderHeight animates to 0 instead of
            // to the resting height; setHeaderState then restores the arrow and hint.
            mPullRefreshing = false;
            resetHeaderHeight();
        }
        setHeaderState(false);
    }

    public void stopLoadMore() {
        mPullLoading = false;
        mFooterProgress.setVisibility(View.GONE);
        mFooterHint.setVisibility(View.VISIBLE);
    }

    public void setRefreshTime(String time) {
        mHeaderTime.setText(time);
    }

    /** The list type (PassTask: 1 pass-code, 2 monitoring) has no own time: shows "刚刚". */
    public void setRefreshTime(int type) {
        setRefreshTime("刚刚");
    }

    /** false hides the load-more footer, true shows it again. */
    public void hideMore(boolean show) {
        // Showing also needs pull-load enabled; with it off, the footer stays GONE whatever is
        // passed.
        mFooterContent.setVisibility(show && mEnablePullLoad ? View.VISIBLE : View.GONE);
    }

    public void hideHeader(boolean hide) {
        mHeaderContent.setVisibility(hide ? View.INVISIBLE : View.VISIBLE);
    }

    public void setFootText(String text) {
        mFooterHint.setText(text);
    }

    public void showNoData() {
        mFooterHint.setText("暂无数据");
        mFooterContent.setVisibility(View.VISIBLE);
    }

    private void startLoadMore() {
        // Loads never overlap each other or a refresh, and none start while pull-load is disabled.
        if (mPullLoading || mPullRefreshing || !mEnablePullLoad) {
            return;
        }
        mPullLoading = true;
        mFooterHint.setVisibility(View.GONE);
        mFooterProgress.setVisibility(View.VISIBLE);
        if (mListener != null) {
            mListener.onLoadMore();
        }
    }

    private void setHeaderState(boolean ready) {
        mReady = ready;
        mHeaderArrow.setRotation(ready ? 180 : 0);
        mHeaderArrow.setVisibility(mPullRefreshing ? View.INVISIBLE : View.VISIBLE);
        mHeaderProgress.setVisibility(mPullRefreshing ? View.VISIBLE : View.INVISIBLE);
        mHeaderHint.setText(mPullRefreshing ? "正在加载..." : ready ? "松开刷新数据" : "下拉刷新");
    }

    private int getVisibleHeight() {
        return mHeaderView.getLayoutParams().height;
    }

    private void setVisibleHeight(int height) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderView.getLayoutParams();
        // Clamped at 0: a height of 10 with a move of -30 becomes 0, not -20.
        lp.height = Math.max(0, height);
        mHeaderView.setLayoutParams(lp);
    }

    private void updateHeaderHeight(float delta) {
        // The cast drops the fraction, so a damped move under 1 px, such as 0.8, changes nothing.
        setVisibleHeight((int) delta + getVisibleHeight());
        // The header state is redrawn only when the height crosses mHeaderHeight, and never during
        // a refresh.
        if (!mPullRefreshing && mReady != getVisibleHeight() > mHeaderHeight) {
            setHeaderState(getVisibleHeight() > mHeaderHeight);
        }
        setSelection(0);
    }

    private void resetHeaderHeight() {
        int height = getVisibleHeight();
        // Nothing to animate when the header is collapsed, or when a refresh runs and the header
        // is not pulled beyond its resting height.
        if (height == 0 || (mPullRefreshing && height <= mHeaderHeight)) {
            return;
        }
        int finalHeight = mPullRefreshing ? mHeaderHeight : 0;
        // Animates from the current height over 400 ms; for example, a height of 300 while
        // refreshing with mHeaderHeight 150 gives a change of -150.
        mScroller.startScroll(0, height, 0, finalHeight - height, 400);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mLastY == -1) {
                    mLastY = ev.getRawY();
                }
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // The header only changes while row 0 is visible and either it is already open or
                // the finger moves down, so an upward move can close an open header but not open
                // it.
                if (mEnablePullRefresh && getFirstVisiblePosition() == 0
                        && (getVisibleHeight() > 0 || deltaY > 0)) {
                    mHeaderContent.setVisibility(View.VISIBLE);
                    updateHeaderHeight(deltaY / OFFSET_RADIO);
                }
                break;
            // Any other action, including UP and CANCEL, ends the drag.
            default:
                mLastY = -1;
                if (getFirstVisiblePosition() == 0) {
                    // A release past the full height starts one refresh; calling setHeaderState
                    // after the flag is set shows the progress state.
                    if (mEnablePullRefresh && !mPullRefreshing && getVisibleHeight() > mHeaderHeight) {
                        mPullRefreshing = true;
                        setHeaderState(false);
                        if (mListener != null) {
                            mListener.onRefresh();
                        }
                    }
                    // Snaps back: to the resting height when a refresh runs, otherwise to 0.
                    resetHeaderHeight();
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            setVisibleHeight(mScroller.getCurrY());
            postInvalidate();
        }
        super.computeScroll();
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        mScrollListener = l;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        mScrollState = scrollState;
        if (mScrollListener != null) {
            mScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Auto-load needs an active scroll, a visible footer and the last row reached; the footer
        // itself counts in totalItemCount.
        if (mAutoLoadEnable && mScrollState != SCROLL_STATE_IDLE && mFooterContent.getVisibility() == View.VISIBLE
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            startLoadMore();
        }
        if (mScrollListener != null) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    /**
     * onRefresh comes from a release past the threshold and onLoadMore from startLoadMore; the
     * caller answers with stopRefresh or stopLoadMore to unlock the next call.
     */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    public interface OnXListViewListener extends IXListViewListener {
    }
}
