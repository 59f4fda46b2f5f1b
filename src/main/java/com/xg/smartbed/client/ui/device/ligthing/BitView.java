package com.xg.smartbed.client.ui.device.ligthing;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Colour wheel (轮盘) of the light screen: one sector per BitWheelInfo, clockwise from 12 o'clock,
 * painted with the light colour of that index. Tapping a sector checks it and reports its index.
 */
public class BitView extends View {

    /**
     * Light colours by index, in the order of the sector names: 咖啡色, 红色, 蓝色, 绿色, 白色, 橘黄.
     */
    static final int[] COLORS = {0xFF8B5A2B, 0xFFFF0000, 0xFF0000FF, 0xFF00C000, 0xFFFFFFFF, 0xFFFFA500};

    List<BitWheelInfo> infos = new ArrayList<>();
    OnWheelCheckListener listener;
    int checked = -1;
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    RectF oval = new RectF();

    public interface OnWheelCheckListener {
        void onCheck(int index);
    }

    public BitView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBitInfos(List<BitWheelInfo> infos) {
        this.infos = infos;
        invalidate();
    }

    public void setOnWheelCheckListener(OnWheelCheckListener listener) {
        this.listener = listener;
    }

    /**
     * The light colour of an index. Any index the bed reports is taken modulo the colour count.
     */
    public int getCheckedColor(int index) {
        return COLORS[(index % COLORS.length + COLORS.length) % COLORS.length];
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int n = infos.size();
        if (n == 0) return;
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy) - 4;
        oval.set(cx - r, cy - r, cx + r, cy + r);
        float sweep = 360f / n;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(r / 6);
        for (int i = 0; i < n; i++) {
            float start = -90 + i * sweep;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(getCheckedColor(i));
            canvas.drawArc(oval, start, sweep, true, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(i == checked ? 8 : 2);
            paint.setColor(i == checked ? Color.BLACK : Color.GRAY);
            canvas.drawArc(oval, start, sweep, true, paint);
            double mid = Math.toRadians(start + sweep / 2);
            float tx = cx + (float) (Math.cos(mid) * r * 0.65), ty = cy + (float) (Math.sin(mid) * r * 0.65);
            BitWheelInfo info = infos.get(i);
            if (info.icon != null) {
                canvas.drawBitmap(info.icon, tx - info.icon.getWidth() / 2f, ty - info.icon.getHeight() / 2f, null);
            }
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(i == 4 ? Color.DKGRAY : Color.WHITE);
            canvas.drawText(info.name, tx, ty + paint.getTextSize() / 3, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) return !infos.isEmpty();
        if (event.getAction() != MotionEvent.ACTION_UP || infos.isEmpty()) return super.onTouchEvent(event);
        float dx = event.getX() - getWidth() / 2f, dy = event.getY() - getHeight() / 2f;
        if (Math.hypot(dx, dy) > Math.min(getWidth(), getHeight()) / 2f) return true;
        // Angle clockwise from 12 o'clock, 0 to 360.
        double angle = (Math.toDegrees(Math.atan2(dy, dx)) + 450) % 360;
        checked = (int) (angle / (360.0 / infos.size()));
        invalidate();
        if (listener != null) listener.onCheck(checked);
        return true;
    }
}
