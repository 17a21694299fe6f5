// Stand-in for handmark's Android-PullToRefresh library (com.handmark.pulltorefresh.library, not served):
// PullToRefreshBase<T> with the members the app calls. A vertical layout of a header, the refreshable
// view and a footer; pulling the view down at its top (or up at its bottom) shows the header (footer),
// and releasing it once pulled far enough calls the OnRefreshListener until onRefreshComplete().
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** Which pulls start a refresh. */
    public enum Mode {
        /** No pull refreshes. */
        DISABLED,
        /** Pulling down from the top only. */
        PULL_FROM_START,
        /** Pulling down from the top and up from the bottom. */
        BOTH;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == BOTH;
        }
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    /** Finger travel is divided by this to give the pulled distance. */
    private static final float FRICTION = 2.0f;
    /** Pulled distance (dp) past which releasing refreshes; also the loading view's height while refreshing. */
    private static final int REFRESH_HEIGHT_DP = 60;

    private final T mRefreshableView;
    private final TextView mHeaderLayout;
    private final TextView mFooterLayout;
    private final int mTouchSlop;
    private final int mRefreshHeight;

    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> mOnRefreshListener;
    private boolean mRefreshing;
    private boolean mBeingDragged;
    private boolean mPullFromStart;
    private float mInitialX, mInitialY;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mRefreshHeight = (int) (REFRESH_HEIGHT_DP * context.getResources().getDisplayMetrics().density + 0.5f);

        mHeaderLayout = createLoadingView(context);
        addView(mHeaderLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        mRefreshableView = createRefreshableView(context, attrs);
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
        mFooterLayout = createLoadingView(context);
        addView(mFooterLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    private static TextView createLoadingView(Context context) {
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.GRAY);
        tv.setVisibility(View.GONE);
        return tv;
    }

    /** Makes the view that is pulled, e.g. a ListView. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the refreshable view shows its very top, so a pull down may start. */
    protected abstract boolean isReadyForPullStart();

    /** True when the refreshable view shows its very bottom, so a pull up may start. */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    /** The view shown above the refreshable view while pulling down or refreshing from the top. */
    protected final View getHeaderLayout() {
        return mHeaderLayout;
    }

    public final void setMode(Mode mode) {
        mMode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
    }

    /** Ends a refresh: hides the header and footer and lets the next pull start. */
    public final void onRefreshComplete() {
        mRefreshing = false;
        mBeingDragged = false;
        hideLoadingViews();
    }

    private boolean isPullEnabled() {
        return mMode != Mode.DISABLED && !mRefreshing;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isPullEnabled()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onDown(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mBeingDragged) {
                    startDragIfPulled(ev);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mBeingDragged = false;
                break;
        }
        return mBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isPullEnabled()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached when the refreshable view did not take the touch (e.g. an empty list).
                onDown(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mBeingDragged) {
                    startDragIfPulled(ev);
                }
                if (mBeingDragged) {
                    showPull(ev.getY());
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mBeingDragged) {
                    mBeingDragged = false;
                    if (showPull(ev.getY()) >= mRefreshHeight) {
                        startRefresh();
                    } else {
                        hideLoadingViews();
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (mBeingDragged) {
                    mBeingDragged = false;
                    hideLoadingViews();
                }
                return true;
        }
        return false;
    }

    private void onDown(MotionEvent ev) {
        mInitialX = ev.getX();
        mInitialY = ev.getY();
        mBeingDragged = false;
    }

    /** Starts a pull when the finger has moved mostly vertically past the touch slop. */
    private void startDragIfPulled(MotionEvent ev) {
        float dy = ev.getY() - mInitialY;
        float dx = ev.getX() - mInitialX;
        if (Math.abs(dy) <= mTouchSlop || Math.abs(dy) <= Math.abs(dx)) {
            return;
        }
        if (dy > 0 && mMode.permitsPullFromStart() && isReadyForPullStart()) {
            mPullFromStart = true;
            mBeingDragged = true;
        } else if (dy < 0 && mMode.permitsPullFromEnd() && isReadyForPullEnd()) {
            mPullFromStart = false;
            mBeingDragged = true;
        }
    }

    /** Sizes the header (or footer) to the pulled distance and returns that distance. */
    private int showPull(float y) {
        float moved = mPullFromStart ? y - mInitialY : mInitialY - y;
        int pulled = Math.max(0, Math.round(moved / FRICTION));
        boolean release = pulled >= mRefreshHeight;
        if (mPullFromStart) {
            showLoadingView(mHeaderLayout, pulled, release ? "松开刷新" : "下拉刷新");
        } else {
            showLoadingView(mFooterLayout, pulled, release ? "松开加载更多" : "上拉加载更多");
        }
        return pulled;
    }

    private void startRefresh() {
        mRefreshing = true;
        if (mPullFromStart) {
            showLoadingView(mHeaderLayout, mRefreshHeight, "正在刷新...");
        } else {
            showLoadingView(mFooterLayout, mRefreshHeight, "正在加载...");
        }
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(this);
        }
    }

    private void showLoadingView(TextView view, int height, String text) {
        view.setText(text);
        view.getLayoutParams().height = height;
        view.setVisibility(View.VISIBLE);
        view.requestLayout();
    }

    private void hideLoadingViews() {
        mHeaderLayout.setVisibility(View.GONE);
        mHeaderLayout.getLayoutParams().height = 0;
        mFooterLayout.setVisibility(View.GONE);
        mFooterLayout.getLayoutParams().height = 0;
        requestLayout();
    }
}
