/*
 * Advances the pager from a main-thread Handler. scrollTask moves one page and posts itself again
 * after interval, so one start keeps it running until stopAutoScroll removes it.
 * dispatchTouchEvent cancels the pending step on DOWN and schedules a new one on UP or CANCEL, so
 * no page change happens under a finger. onDetachedFromWindow cancels the task, and
 * onAttachedToWindow restarts it if auto scroll is still on.
 */
package com.base.common.ui.common.slideshow;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 自动轮播的 ViewPager：每隔 interval 毫秒翻到下一页，手指按住时暂停
 */
public class AutoScrollViewPager extends ViewPager {

    /** 到最后一页后停住 */
    public static final int SLIDE_BORDER_MODE_NONE = 0;
    /** 到最后一页后回到第一页 */
    public static final int SLIDE_BORDER_MODE_CYCLE = 1;

    /**
     * Delay in milliseconds between steps; a new value takes effect at the next posting.
     */
    private long interval = 4000;
    private int slideBorderMode = SLIDE_BORDER_MODE_NONE;
    private boolean isAutoScroll;
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Posts itself again even when there is nothing to page, so the loop runs until it is removed.
     */
    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            int count = adapter == null ? 0 : adapter.getCount();
            if (count > 1) {
                int next = getCurrentItem() + 1;
                // With 3 pages, page 1 animates to 2; from page 2, cycle mode jumps to 0 without
                // animation and none mode stays put.
                if (next < count) {
                    setCurrentItem(next, true);
                } else if (slideBorderMode == SLIDE_BORDER_MODE_CYCLE) {
                    setCurrentItem(0, false);
                }
            }
            handler.postDelayed(this, interval);
        }
    };

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setSlideBorderMode(int slideBorderMode) {
        this.slideBorderMode = slideBorderMode;
    }

    public void startAutoScroll() {
        isAutoScroll = true;
        // Removing first keeps repeated starts from queuing two copies of the task, which would
        // double the pace.
        handler.removeCallbacks(scrollTask);
        handler.postDelayed(scrollTask, interval);
    }

    public void stopAutoScroll() {
        isAutoScroll = false;
        handler.removeCallbacks(scrollTask);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (isAutoScroll) {
            int action = ev.getActionMasked();
            // Only DOWN, UP and CANCEL matter here; MOVE events leave the schedule alone.
            if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                handler.removeCallbacks(scrollTask);
                if (action != MotionEvent.ACTION_DOWN) {
                    // After the finger lifts, the full interval is waited again, not the time that
                    // was left before the touch.
                    handler.postDelayed(scrollTask, interval);
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts only if it was running; onDetachedFromWindow does not clear isAutoScroll, so
        // the setting survives detach.
        if (isAutoScroll) {
            handler.removeCallbacks(scrollTask);
            handler.postDelayed(scrollTask, interval);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(scrollTask);
        super.onDetachedFromWindow();
    }
}
