/*
 * A ScrollView that hands vertical drags to the ParentLinearLayout in parentScrollView once its
 * own content is at the top or bottom, and forwards each scroll change to an optional listener.
 * dispatchTouchEvent and onTouchEvent each run the same edge test on ACTION_MOVE, each with its
 * own last-y field, dispatchY and currentY. While parentScrollView is null, both methods act as a
 * plain ScrollView. scrollTo(View) brings a child to the top, less a 10-pixel margin.
 */
package com.base.common.ui.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class VerticalScrollView extends ScrollView {
    private OnScrollViewScrollChangedListener onScrollViewScrollChangedListener;

    public void setOnScrollViewScrollChangedListener(
            OnScrollViewScrollChangedListener onScrollViewScrollChangedListener) {
        this.onScrollViewScrollChangedListener = onScrollViewScrollChangedListener;
    }

    public VerticalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Delta computed by the last scrollTo(View) call.
     */
    int lastScrollDelta;
    /**
     * Pixels left above a child that scrollTo(View) brings to the top.
     */
    int mTop = 10;

    /**
     * Assigned by the caller; the touch handoff runs only while it is non-null.
     */
    public ParentLinearLayout parentScrollView;
    GestureDetector gestureDetector;
    View.OnTouchListener onTouchListener;

    int currentY = 0;
    /**
     * The y of the previous ACTION_MOVE seen by dispatchTouchEvent.
     */
    int dispatchY = 0;
    boolean isCanScroll;

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View view = getChildAt(0);
        if (null != this.parentScrollView) {
            int action = ev.getAction();
            if (action == MotionEvent.ACTION_MOVE) {
                // 可滚动的最大距离
                int h = view.getMeasuredHeight() - this.getMeasuredHeight();
                int scrollerY = this.getScrollY();
                int scrollY = (int) ev.getY();
                // 手指向下移动
                if (currentY < scrollY) {
                    // 滑动到顶
                    if (scrollerY == 0) {
                        // At the top with the finger moving down, returning false leaves the move
                        // unhandled here and lets parentScrollView and its ancestors intercept.
                        currentY = scrollY;
                        // 告诉ViewParent不要拦截
                        parentScrollView
                                .requestDisallowInterceptTouchEvent(false);
                        return false;
                    }
                }// 如果滑动到底
                else if (currentY > scrollY) {
                    // At the bottom with the finger moving up, the first such move only sets
                    // isCanScroll; a later one sets the parent's canTouch and hands over.
                    // isCanScroll is not cleared anywhere in this class.
                    if (scrollerY == h || h < 0) {
                        currentY = scrollY;
                        if (isCanScroll) {
                            // 父类ScrollView可以滚动
                            parentScrollView.canTouch = isCanScroll;
                            // 告诉ViewParent不要拦截
                            parentScrollView
                                    .requestDisallowInterceptTouchEvent(false);
                            return false;
                        }
                        isCanScroll = true;
                    }
                }
                // Recorded on every move, so the next move compares against it.
                currentY = scrollY;
            }
        }

        return super.onTouchEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View view = getChildAt(0);
        if (null != this.parentScrollView) {
            int action = ev.getAction();
            if (action == MotionEvent.ACTION_MOVE) {
                // 可滚动的最大距离
                int h = view.getMeasuredHeight() - this.getMeasuredHeight();
                int scrollerY = this.getScrollY();
                int scrollY = (int) ev.getY();
                // 手指向下移动
                if (dispatchY < scrollY) {
                    if (scrollerY == 0) {
                        dispatchY = scrollY;
                        // 告诉ViewParent不要拦截
                        parentScrollView
                                .requestDisallowInterceptTouchEvent(false);
                        // Returning false from dispatch means neither this view nor its children
                        // handle this move.
                        return false;
                    }
                }// 如果滑动到底
                else if (dispatchY >= scrollY) {
                    // The >= above also counts a move with no change in y. This branch does not
                    // return early: it sets the parent's isInterceptTouch and still dispatches the
                    // event here.
                    if (scrollerY == h || h < 0) {
                        dispatchY = scrollY;

                        parentScrollView.isInterceptTouch = true;
                        // 告诉ViewParent不要拦截
                        parentScrollView
                                .requestDisallowInterceptTouchEvent(false);

                    }

                }
                dispatchY = scrollY;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 滑动指定view到顶部
     */
    @SuppressLint("NewApi")
    public void scrollTo(View child) {
        // how far must we scroll?
        int oldScrollY = getScrollY();
        // child.getTop() is relative to the child's own parent, so the target matches only for
        // children of the scroll content. Example: top 500 and current scroll 100 give target 490
        // and dy 390.
        int targetScrollY = child.getTop() - mTop;
        int dy = targetScrollY - oldScrollY;
        lastScrollDelta = dy;
        // A maximum over-scroll of 0 and the range from getScrollRange clamp the result to between
        // 0 and the range; ScrollView applies it through onOverScrolled.
        overScrollBy(0, dy, 0, getScrollY(), 0, getScrollRange(), 0, 0, true);

    }

    /**
     * Zero when there is no child or it fits; a 1200 px child in an 800 px view gives 400.
     */
    private int getScrollRange() {
        int scrollRange = 0;
        if (getChildCount() > 0) {
            View child = getChildAt(0);
            scrollRange = Math
                    .max(0, child.getHeight() - (getHeight()));
        }
        return scrollRange;
    }

    /**
     * Claims a scroll only when the vertical distance is at least the horizontal one, so ties
     * count as vertical.
     */
    class Yscroll extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                float distanceY) {
            if (Math.abs(distanceY) >= Math.abs(distanceX)) {
                return true;
            }

            return false;
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The listener is optional; l and t are the new offsets, oldl and oldt the previous ones.
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollViewScrollChangedListener != null)
            onScrollViewScrollChangedListener.onScrollChanged(this, l, t, oldl,
                    oldt);
    }

    public interface OnScrollViewScrollChangedListener {
        void onScrollChanged(ScrollView scrollView, int l, int t, int oldl,
                             int oldt);
    }

    /**
     * true lets the parent intercept touches again; false blocks interception.
     */
    private void setParentScrollAble(boolean flag) {
        // 告诉父类是否拦截
        parentScrollView.requestDisallowInterceptTouchEvent(!flag);
    }

}
