/*
 * Wraps a ScrollView as the content, allows a pull only at scroll position zero, and sends
 * children added from XML into that ScrollView.
 */
package com.base.common.ui.common.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * 下拉刷新的 ScrollView；XML 中写在本控件里的子 view 放进内部的 ScrollView
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

    public PullToRefreshScrollView(Context context) {
        super(context);
    }

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ScrollView createRefreshableView(Context context) {
        return new ScrollView(context);
    }

    @Override
    protected boolean isReadyForPull() {
        return getRefreshableView().getScrollY() == 0;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // ScrollView throws if it gets a second child, so only one direct child can be declared
        // inside this control in XML.
        getRefreshableView().addView(child, index, params);
    }
}
