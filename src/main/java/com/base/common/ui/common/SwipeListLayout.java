/*
 * Implements a swipe-to-reveal row with a ViewDragHelper. The helper captures only the front
 * child, keeps its left edge between minus the back child's width and zero, and on release snaps
 * it to Open or Close through setStatus. setStatus records the state, notifies the listener, and
 * then either starts a settle animation that computeScroll advances frame by frame or moves the
 * view at once. onLayout reapplies the open offset after each layout pass. Both children are read
 * in onFinishInflate, so the layout must be inflated from XML, back view first and front view
 * second, before any drag or setStatus call.
 */
package com.base.common.ui.common;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 侧滑删除的列表项：第一个子 view 是靠右放在后面的隐藏按钮（如删除），
 * 第二个子 view 是前面的内容；向左滑动内容露出按钮（Open），向右滑回（Close）。
 */
public class SwipeListLayout extends FrameLayout {

    public enum Status {
        Open, Close
    }

    private final ViewDragHelper mDragHelper;
    private View hiddenView;
    private View itemView;
    private Status status = Status.Close;
    private OnSwipeStatusListener listener;

    public SwipeListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                // Only the front view can be dragged; the back view is never captured by the
                // helper.
                return child == itemView;
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                // A non-zero range lets the helper treat horizontal movement past the touch slop
                // as a drag and decide to intercept.
                return hiddenView.getWidth();
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                // With a 120 px button, left = -200 becomes -120 and left = 30 becomes 0, so the
                // row only moves left and never past the button.
                return Math.max(-hiddenView.getWidth(), Math.min(0, left));
            }

            @Override
            public void onViewCaptured(View capturedChild, int activePointerId) {
                // 开始横向拖动后，不让列表拦截本次手势
                getParent().requestDisallowInterceptTouchEvent(true);
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                // 向左甩或拉过一半则打开，否则关闭
                boolean open = xvel < 0 || (xvel == 0 && itemView.getLeft() < -hiddenView.getWidth() / 2);
                setStatus(open ? Status.Open : Status.Close, true);
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        hiddenView = getChildAt(0);
        itemView = getChildAt(1);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (status == Status.Open) {
            // super.onLayout puts the front view back at its laid-out position, so an open row is
            // shifted left by the button width again to stay open.
            itemView.offsetLeftAndRight(-hiddenView.getWidth());
        }
    }

    public void setOnSwipeStatusListener(OnSwipeStatusListener listener) {
        this.listener = listener;
    }

    /**
     * 打开或关闭；smooth 为 true 时滑动过去，否则立即到位
     */
    public void setStatus(Status status, boolean smooth) {
        this.status = status;
        // Open targets the clamp limit from clampViewPositionHorizontal; Close targets the resting
        // position.
        int targetLeft = status == Status.Open ? -hiddenView.getWidth() : 0;
        if (listener != null) {
            if (status == Status.Open) {
                listener.onStartOpenAnimation();
            } else {
                listener.onStartCloseAnimation();
            }
        }
        if (smooth) {
            // smoothSlideViewTo returns true while motion remains; the invalidate makes
            // computeScroll run on the next frame.
            if (mDragHelper.smoothSlideViewTo(itemView, targetLeft, 0)) {
                ViewCompat.postInvalidateOnAnimation(this);
            }
        } else {
            // offsetLeftAndRight takes a delta, so the current left is subtracted: going from -120
            // to 0 moves by +120.
            itemView.offsetLeftAndRight(targetLeft - itemView.getLeft());
        }
        if (listener != null) {
            // onStatusChanged fires as soon as the move starts, not when a smooth slide ends.
            listener.onStatusChanged(status);
        }
    }

    @Override
    public void computeScroll() {
        // Steps the settle animation each frame until the helper reports that it has stopped.
        if (mDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mDragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mDragHelper.processTouchEvent(event);
        // Always claims the event, so the helper gets the whole gesture, including the MOVE and UP
        // that follow a DOWN.
        return true;
    }

    public interface OnSwipeStatusListener {
        void onStatusChanged(Status status);

        void onStartCloseAnimation();

        void onStartOpenAnimation();
    }
}
