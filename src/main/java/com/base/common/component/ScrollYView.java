/*
 * Extends ScrollView so a listener receives the vertical scroll offset. During touch, each event
 * reports the current offset. After the finger lifts, a Handler polls until the offset stops
 * changing, which covers a fling that keeps scrolling.
 */
package com.base.common.component;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 扩展的ScrollView 可滚动监听
 */
public class ScrollYView extends ScrollView {
    private OnScrollListener onScrollListener;
    private int lastScrollY;

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    public ScrollYView(Context context) {
        super(context, null);
    }

    public ScrollYView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollYView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Each message compares the offset with the last one recorded and reschedules itself 5 ms
     * later while it differs. The listener is called on every poll, including the final unchanged
     * one.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int scrollY = ScrollYView.this.getScrollY();
            // 此时的距离和记录下的距离不相等，在隔5毫秒给handler发送消息
            if (lastScrollY != scrollY) {
                lastScrollY = scrollY;
                handler.sendMessageDelayed(handler.obtainMessage(), 5);
            }
            if (onScrollListener != null) {
                onScrollListener.onScroll(scrollY);
            }

        }

    };

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Records the offset as the baseline that the post-lift polling compares against.
        if (onScrollListener != null) {
            lastScrollY = this.getScrollY();
            onScrollListener.onScroll(lastScrollY);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
                // The first poll runs 20 ms after the finger lifts.
                handler.sendMessageDelayed(handler.obtainMessage(), 20);
                break;
        }
        return super.onTouchEvent(ev);
    }

    public interface OnScrollListener {

        public void onScroll(int scrollY);
    }

}
