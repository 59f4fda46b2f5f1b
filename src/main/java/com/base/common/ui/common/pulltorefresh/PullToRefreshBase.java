/*
 * Implements pull-down refresh by resizing a header TextView above the wrapped view instead of
 * moving the content. onInterceptTouchEvent tracks DOWN and MOVE and takes the gesture once the
 * finger has moved down past the touch slop while the subclass reports its view at the top.
 * onTouchEvent then sets the header height from the pull distance and, on release, either starts
 * refreshing or hides the header. While refreshing, both handlers ignore touches until
 * onRefreshComplete clears the flag. Subclasses supply the view and the at-top test.
 */
package com.base.common.ui.common.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xg.smartbed.R;

/**
 * 下拉刷新控件：竖直的 LinearLayout，上面是刷新提示头，下面是可刷新的 view。
 * 在可刷新 view 到顶时下拉，拉过提示头高度后松手即刷新（回调 OnRefreshListener），
 * onRefreshComplete 收起提示头。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        /** 不可下拉刷新 */
        DISABLED,
        /** 从顶部下拉刷新 */
        PULL_FROM_START
    }

    /** 手指移动距离与提示头拉出高度之比 */
    private static final float FRICTION = 2.0f;

    private T mRefreshableView;
    private TextView mHeaderView;
    /**
     * Serves as both the refreshing height and the release threshold: 56 dp, for example 168 px at
     * density 3.
     */
    private final int mHeaderHeight;
    private final int mTouchSlop;

    /**
     * Pulling is on by default; DISABLED makes both touch handlers return false.
     */
    private Mode mMode = Mode.PULL_FROM_START;
    /**
     * Set in setRefreshing and cleared only by onRefreshComplete; while it is true no pull can
     * start.
     */
    private boolean mRefreshing;
    private boolean mBeingDragged;
    /**
     * Y of the DOWN event; both handlers measure the pull distance from here.
     */
    private float mInitialY;
    private OnRefreshListener<T> mOnRefreshListener;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeaderHeight = (int) (56 * getResources().getDisplayMetrics().density);

        mHeaderView = new TextView(context);
        mHeaderView.setGravity(Gravity.CENTER);
        mHeaderView.setTextColor(getResources().getColor(R.color.common_text_gray));
        mHeaderView.setVisibility(GONE);
        // The header is added first through addViewInternal, so it sits at index 0 above the
        // content and skips any addView override in a subclass.
        addViewInternal(mHeaderView, new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight));

        mRefreshableView = createRefreshableView(context);
        // Zero height with weight 1 gives the refreshable view all the space left below the
        // header.
        addViewInternal(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
    }

    /** 创建可刷新的 view */
    protected abstract T createRefreshableView(Context context);

    /** 可刷新的 view 是否已在顶部（可以开始下拉） */
    protected abstract boolean isReadyForPull();

    protected final void addViewInternal(View child, ViewGroup.LayoutParams params) {
        // Index -1 appends the child. Calling super keeps subclass addView overrides from
        // redirecting this layout's own children.
        super.addView(child, -1, params);
    }

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
    }

    /**
     * 刷新完成，收起提示头
     */
    public void onRefreshComplete() {
        // The listener is not called; the drag state is reset so the next DOWN starts fresh.
        mRefreshing = false;
        mBeingDragged = false;
        // Only visibility changes here; the height is set again on the next pull.
        mHeaderView.setVisibility(GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // While disabled or refreshing, gestures go straight to the children.
        if (mMode == Mode.DISABLED || mRefreshing) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = event.getY();
                mBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only downward motion counts: the difference must exceed the slop and the view
                // must be at the top, so an upward drag or a scrolled view never starts a pull.
                if (!mBeingDragged && event.getY() - mInitialY > mTouchSlop && isReadyForPull()) {
                    mBeingDragged = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mBeingDragged = false;
                break;
        }
        // Returning true takes the rest of the gesture away from the child; the following events
        // arrive in onTouchEvent.
        return mBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mMode == Mode.DISABLED || mRefreshing) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = event.getY();
                // Claiming DOWN only when at the top lets this layout get the MOVE events in the
                // case where no child consumed the DOWN.
                return isReadyForPull();
            case MotionEvent.ACTION_MOVE:
                if (mBeingDragged || (event.getY() - mInitialY > mTouchSlop && isReadyForPull())) {
                    mBeingDragged = true;
                    // FRICTION halves the finger distance: a 300 px drag pulls the header 150 px.
                    int pull = (int) ((event.getY() - mInitialY) / FRICTION);
                    if (pull > 0) {
                        // The header is capped at twice the threshold, for example 336 px at
                        // density 3, however far the finger goes.
                        mHeaderView.getLayoutParams().height = Math.min(pull, mHeaderHeight * 2);
                        // The label switches to "release" once the pull reaches the threshold, the
                        // same test used on release.
                        mHeaderView.setText(pull >= mHeaderHeight ? R.string.pull_to_refresh_release_label
                                : R.string.pull_to_refresh_pull_label);
                        mHeaderView.setVisibility(VISIBLE);
                        mHeaderView.requestLayout();
                    } else {
                        // Moving back above the start point hides the header but keeps the drag
                        // going.
                        mHeaderView.setVisibility(GONE);
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mBeingDragged) {
                    mBeingDragged = false;
                    // Refresh starts only if the header was visible and at least the threshold
                    // tall when the finger lifted; CANCEL is handled the same as UP.
                    if (mHeaderView.getVisibility() == VISIBLE
                            && mHeaderView.getLayoutParams().height >= mHeaderHeight) {
                        setRefreshing();
                    } else {
                        mHeaderView.setVisibility(GONE);
                    }
                    return true;
                }
                break;
        }
        return false;
    }

    private void setRefreshing() {
        mRefreshing = true;
        // The height snaps back to exactly the threshold, however far the header was pulled.
        mHeaderView.getLayoutParams().height = mHeaderHeight;
        mHeaderView.setText(R.string.pull_to_refresh_refreshing_label);
        mHeaderView.setVisibility(VISIBLE);
        mHeaderView.requestLayout();
        if (mOnRefreshListener != null) {
            // The listener runs synchronously inside the touch handler; until it or later code
            // calls onRefreshComplete, no new pull can start.
            mOnRefreshListener.onRefresh(this);
        }
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }
}
