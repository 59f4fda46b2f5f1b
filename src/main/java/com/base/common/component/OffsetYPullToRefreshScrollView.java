/*
 * Shrinks the view's top margin from an initial offset toward zero as the user drags up, and
 * restores it as they drag down, while every touch still reaches the pull-to-refresh scroll view.
 * The margin object is captured in a posted runnable, because the layout params exist only once
 * the view has been added to a parent. dispatchTouchEvent then edits topMargin in place and
 * requests a layout. initStartOffset also posts, so its margin write runs after the capture queued
 * by the constructor.
 */
package com.base.common.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.base.common.ui.common.pulltorefresh.PullToRefreshScrollView;

/**
 * 上下滑动距离从有到无的控件
 *
 */

public class OffsetYPullToRefreshScrollView extends PullToRefreshScrollView {
    private static final float MIN_OFFSET_Y = 30f;//最小偏移

    private int initalOffsetY;//初始偏移
    private float lastY;//上一次的position
    boolean isMoving;//是否正在移动
    private ViewGroup.MarginLayoutParams marginLayoutParams; //用于修改position的对象

    /**
     * The AttributeSet constructor leaves initalOffsetY at 0 until initStartOffset is called.
     */
    public OffsetYPullToRefreshScrollView(Context context, int initalOffsetY) {
        super(context);
        this.initalOffsetY = initalOffsetY;
        initMarginLayoutParams();
    }

    public OffsetYPullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initMarginLayoutParams();
    }

    /**
     * 初始化MarginLayoutParams
     */
    private void initMarginLayoutParams() {
        // The runnable throws IllegalStateException when the parent's layout params carry no
        // margins, which makes this view unusable in a container without margin support.
        post(new Runnable() {
            public void run() {
                if (getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                    marginLayoutParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
                    //初始化偏移量
                    marginLayoutParams.topMargin = initalOffsetY;
                } else {
                    throw new IllegalStateException("父类非Margin View");
                }
            }
        });
    }

    /**
     * 初始化顶部偏移
     *
     * @param initalOffsetY
     */
    public void initStartOffset(final int initalOffsetY) {
        // The field is set at once so touch clamping uses the new bound straight away, while the
        // margin write waits for the posted queue.
        this.initalOffsetY = initalOffsetY;
        post(new Runnable() {
            public void run() {
                marginLayoutParams.topMargin = initalOffsetY;
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // 根据事件类型进行判断处理。
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                isMoving = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // lastY is reset on ACTION_DOWN and after every handled move, so moveY is the
                // distance from the down point until moving starts, then from the previous event.
                float moveY = event.getY() - lastY;
                // Small jitter under 30 pixels is ignored until the first larger move; from then
                // on isMoving stays true until the next ACTION_DOWN, so every later move is
                // applied.
                if (isMoving || Math.abs(moveY) > MIN_OFFSET_Y) {
                    isMoving = true;
                    // An upward drag subtracts the distance from the margin and clamps it to
                    // 0..initalOffsetY; the clamped branches request a layout only if the margin
                    // actually changes.
                    if (moveY < 0) {
                        //上滑状态
                        float targetY = marginLayoutParams.topMargin + moveY;
                        if (targetY >= initalOffsetY) {
                            if (marginLayoutParams.topMargin != initalOffsetY) {
                                marginLayoutParams.topMargin = initalOffsetY;
                                requestLayout();
                            }
                        } else if (targetY <= 0) {
                            if (marginLayoutParams.topMargin != 0) {
                                marginLayoutParams.topMargin = 0;
                                requestLayout();
                            }
                        } else {
                            if (targetY > marginLayoutParams.topMargin) {
                                marginLayoutParams.topMargin = (int) targetY - marginLayoutParams.topMargin;
                            } else {
                                // Example: margin 100 and moveY -40 give a margin of 60.
                                marginLayoutParams.topMargin = (int) targetY;
                            }
                            requestLayout();
                        }
                    } else if (moveY > 0) {
                        //下滑状态
                        if (Math.abs(getScrollY()) > initalOffsetY) {
                            // A downward drag snaps the margin back to the initial offset once the
                            // scroll offset exceeds it. At scroll position 0 with the view at top
                            // 0, it only moves the reference point.
                            marginLayoutParams.topMargin = initalOffsetY;
                            requestLayout();
                        } else if (getScrollY() == 0 && getTop() == 0) {
                            //不需要滑动
                            lastY = event.getY();
                        } else {
                            //根据滚动距离和顶部位置复原偏移，最多复原到初始偏移
                            int targetMg = Math.abs(getScrollY()) + getTop();
                            // Example: scrollY 20, top 30 and initial offset 100 give a margin of
                            // 50; any sum of 100 or more is capped at 100.
                            if (targetMg < initalOffsetY)
                                marginLayoutParams.topMargin = targetMg;
                            else {
                                marginLayoutParams.topMargin = initalOffsetY;
                            }

                            requestLayout();
                        }

                    }
                    System.out.println("偏移：" + moveY + "," + getScrollY() + "," + getTop());
                    lastY = event.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                break;
        }
        // The event always goes on to the scroll view, so scrolling and pull-to-refresh keep
        // working, and its result is returned.
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }

}
