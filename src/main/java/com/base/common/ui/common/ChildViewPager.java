/*
 * A ViewPager that never intercepts touches and returns false from onTouchEvent, so it does not
 * page by dragging itself. On each dispatched event and each onTouchEvent it clears the
 * disallow-intercept flag on mPager, when set, so that outer pager may intercept again.
 */
package com.base.common.ui.common;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ChildViewPager extends ViewPager {

    private float mLastMotionX;
    private int abc = 1;

    public VerticalViewPager mPager;

    public ChildViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mPager != null)
            mPager.requestDisallowInterceptTouchEvent(false);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mPager != null)
            mPager.requestDisallowInterceptTouchEvent(false);
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return false;
    }
}
