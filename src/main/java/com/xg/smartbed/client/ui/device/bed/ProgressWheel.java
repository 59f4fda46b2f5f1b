package com.xg.smartbed.client.ui.device.bed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Circular progress ring of the sway screen. Each incrementProgress (one per second while the bed
 * sways) adds 6 degrees, so the ring fills once a minute and then starts over; resetCount empties it.
 */
public class ProgressWheel extends View {

    int progress = 0;
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    RectF oval = new RectF();

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void incrementProgress() {
        progress = progress >= 360 ? 6 : progress + 6;
        invalidate();
    }

    public void resetCount() {
        progress = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = Math.max(8, Math.min(getWidth(), getHeight()) / 12f);
        float r = Math.min(getWidth(), getHeight()) / 2f - stroke;
        oval.set(getWidth() / 2f - r, getHeight() / 2f - r, getWidth() / 2f + r, getHeight() / 2f + r);
        paint.setStrokeWidth(stroke);
        paint.setColor(0xFFE5E5E5);
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(0xFF32F0C4);
        canvas.drawArc(oval, -90, progress, false, paint);
    }
}
