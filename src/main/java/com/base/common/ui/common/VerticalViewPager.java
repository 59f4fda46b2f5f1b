/*
 * Subclass of ViewPager that only forwards the inflation constructor, so paging behaves exactly as
 * in ViewPager.
 */
package com.base.common.ui.common;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 上下翻页的 ViewPager：只作为 ChildViewPager.mPager 的类型（该字段从未赋值，也没有布局使用本控件）
 */
public class VerticalViewPager extends ViewPager {

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
