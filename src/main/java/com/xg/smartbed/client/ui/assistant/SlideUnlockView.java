/*
 * Draws a rounded track with a centred label and a round orange thumb whose left edge is at
 * thumbX, and lets the user drag that thumb sideways. A drag starts only on a DOWN inside the
 * thumb. MOVE events keep the thumb within the track. On UP or CANCEL, a thumb at the right end
 * reports an unlock to the listener; anywhere else it springs back through reset.
 */
package com.xg.smartbed.client.ui.assistant;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 滑动解锁控件：拖动滑块到最右端松手即解锁
 */
public class SlideUnlockView extends View {

    public interface OnUnLockListener {
        /**
         * Only ever called with true here, once the thumb is released at the right end.
         */
        void setUnLocked(boolean locked);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnUnLockListener onUnLockListener;
    //滑块左边的位置
    private float thumbX = 0;
    /**
     * Distance from the thumb's left edge to the finger at DOWN, so the thumb does not jump under
     * the finger while dragging.
     */
    private float downX;
    private boolean dragging = false;

    public SlideUnlockView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnUnLockListener(OnUnLockListener onUnLockListener) {
        this.onUnLockListener = onUnLockListener;
    }

    /**
     * 滑块回到起点
     */
    public void reset() {
        thumbX = 0;
        invalidate();
    }

    /**
     * The thumb is a square of side getHeight(), so its travel is width minus height; for example,
     * width 300 and height 60 give 240.
     */
    private float maxX() {
        return getWidth() - getHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        paint.setColor(Color.parseColor("#80000000"));
        canvas.drawRoundRect(new RectF(0, 0, getWidth(), h), h / 2, h / 2, paint);
        paint.setColor(Color.WHITE);
        paint.setTextSize(h * 0.4f);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText("滑动解锁", getWidth() / 2f, h * 0.64f, paint);
        paint.setColor(Color.parseColor("#FF9800"));
        canvas.drawCircle(thumbX + h / 2, h / 2, h / 2 - 2, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //只有按在滑块上才能拖动
                dragging = event.getX() >= thumbX && event.getX() <= thumbX + getHeight();
                downX = event.getX() - thumbX;
                // Returning false on DOWN means this view receives no further events of that
                // gesture.
                return dragging;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    // Clamped to 0..maxX(). With maxX 240 and downX 20, a finger at 300 gives
                    // min(240, 280) = 240.
                    thumbX = Math.max(0, Math.min(maxX(), event.getX() - downX));
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // The clamp stops thumbX at maxX(), so this is true only when the thumb was
                    // dragged all the way to the end.
                    if (thumbX >= maxX()) {
                        if (onUnLockListener != null) {
                            onUnLockListener.setUnLocked(true);
                        }
                    } else {
                        reset();
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
