/*
 * A ViewPager that keeps horizontal drags to itself: once the finger moves more than 4 px in x
 * from preX, dispatchTouchEvent asks the parent not to intercept and onInterceptTouchEvent takes
 * the gesture from the children. Both overrides share preX, which is reset on each ACTION_DOWN.
 */
package com.base.common.ui.common.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class InnerViewPager extends ViewPager {
    float preX;
    public InnerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean b = super.onInterceptTouchEvent( ev );
        if ( ev.getAction() == ev.ACTION_DOWN ) {
            preX = ev.getX();
        } else {
            // Only x distance counts here, and vertical motion is ignored.
            if ( Math.abs( ev.getX() - preX ) > 4 ) {
                return true;
            }
            preX = ev.getX();
        }
        return b;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if ( event.getAction() == event.ACTION_DOWN ) {
            preX = event.getX();
        } else {
            if ( Math.abs( event.getX() - preX ) > 4 ) {
                getParent().requestDisallowInterceptTouchEvent( true );
            } else {
                preX = event.getX();
            }
        }
        return super.dispatchTouchEvent(event);
    }

}
