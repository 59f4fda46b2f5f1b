/*
 * Draws a scrolling line chart. addPointToList turns each value into a y with 0 at the vertical
 * middle and appends it. It then gives every point a new x, so the newest point sits at the right
 * edge and each older one is xTranslate further left. onDraw joins consecutive points with white
 * lines.
 */
package com.xg.smartbed.client.ui.device.mattress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import com.xg.smartbed.R;

import java.util.ArrayList;
import java.util.List;

public class ChartView extends View {

    /**
     * 所有坐标点的集合
     */

    private List mPointList = new ArrayList();

    /**
     * 画笔
     */

    private Paint mPoint;

    /**
     * View的宽度

     */

    int mWidth;


    /**
     * View的高度
     */

    int mHeight;


    /**
     * X轴每个点之间平移的距离
     */

    int xTranslate = 1;


    /**
     * View屏幕容纳的最多坐标点的数量
     */

    int maxSize;

    public ChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPoint = new Paint();
        mPoint.setColor(getContext().getResources().getColor(R.color.white));
        mPoint.setStrokeWidth(2f);
        mPoint.setStyle(Paint.Style.STROKE);
    }

    public ChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        mWidth = w;
        mHeight = h;

        // With xTranslate 1 this equals the width in pixels. It stays 0 until the first size pass.
        maxSize = mWidth / xTranslate;
        super.onSizeChanged(w, h, oldw, oldh);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (mPointList.size() >= 2) {
            for (int i = 0; i < mPointList.size()-1; i++) {
                canvas.drawLine(((Point) mPointList.get(i)).x, ((Point) mPointList.get(i)).y, ((Point) mPointList.get(i + 1)).x, ((Point) mPointList.get(i + 1)).y, mPoint);
            }
        }
    }

    /**
     * 清除集合中所有的点
     */

    public final void clearList() {
        // Unlike stop, this does not invalidate, so the old line stays on screen until the next
        // redraw.
        mPointList.clear();
    }

    /**
     * 添加若干个点到集合中

     */
    public final void addPointToList(float[] px) {

        // Once the list is longer than maxSize, up to 10 of the oldest points are dropped per
        // call.
        if (mPointList.size() > maxSize) {
            List toBeDeletedPoint = new ArrayList();
            for (int i = 0; i <= 9 && i < mPointList.size(); i++) {
                toBeDeletedPoint.add(mPointList.get(i));
            }
            mPointList.removeAll(toBeDeletedPoint);
        }

        int y = 0;
        int x = mWidth;
        List axisPoint = new ArrayList();

        for (int i = 0; i < px.length; i++) {
            // Maps 1 to the top, 0 to the middle and -1 to the bottom. With a height of 200, the
            // value 0.5 gives y = 100 * 0.5 = 50.
            y = (int) ((mHeight / 2) * (1 - (px[i])));
            axisPoint.add(new Point(0, y));
        }

        mPointList.addAll(axisPoint);

        int size = mPointList.size();
        // Index i gets mWidth - (size - i) * xTranslate. With a width of 100 and 3 points, x is
        // 97, 98 and 99.
        for (int i = 0; i < mPointList.size(); i++) {
            ((Point) mPointList.get(i)).x = x - (size - i) * xTranslate;
        }

        invalidate();
    }
    /**
     * Empties the chart and redraws, leaving a blank view because onDraw needs at least two
     * points.
     */
    public void stop() {
        mPointList.clear();

        invalidate();
    }
}
