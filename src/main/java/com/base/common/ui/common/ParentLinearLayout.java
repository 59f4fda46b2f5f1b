package com.base.common.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 包含 VerticalScrollView 的父布局。子 ScrollView 滑到边缘时设置这两个标志
 * （VerticalScrollView 没有布局或代码使用，所以本布局也从未创建）。
 */
public class ParentLinearLayout extends LinearLayout {

    /** 子 ScrollView 已到底，本布局可以处理触摸 */
    public boolean canTouch;
    /** 子 ScrollView 已到边缘，本布局拦截之后的滑动 */
    public boolean isInterceptTouch;

    public ParentLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
