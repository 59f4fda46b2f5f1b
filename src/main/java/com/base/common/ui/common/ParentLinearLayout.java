package com.base.common.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * 包含 VerticalScrollView 的父布局。子 ScrollView 滑到边缘时设置这两个标志，
 * 本布局据此拦截并处理之后的滑动。
 */
public class ParentLinearLayout extends LinearLayout {

    /** 子 ScrollView 已到底，本布局可以处理触摸 */
    public boolean canTouch;
    /** 子 ScrollView 已到边缘，本布局拦截之后的滑动 */
    public boolean isInterceptTouch;

    public ParentLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // 新的手势先交给子 view
            isInterceptTouch = false;
            canTouch = false;
        }
        return isInterceptTouch || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return canTouch || super.onTouchEvent(event);
    }
}
