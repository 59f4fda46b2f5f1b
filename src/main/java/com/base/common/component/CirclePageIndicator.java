/*
 * Draws one dot per ViewPager page in a horizontal row and swaps in a second drawable for the
 * selected page. setViewPager registers this view as the pager's page-change listener, records the
 * page count and requests a layout. onMeasure then sizes the view from the dot drawable's
 * intrinsic size. onPageSelected stores the new index and redraws. All three pager callbacks are
 * forwarded to an optional OnPageSelectedListener. Until setViewPager is called, measurement falls
 * back to the default View behaviour.
 */
package com.base.common.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.base.common.util.AppTools;
import com.xg.smartbed.R;

/**
 * 导航圆点指示器
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

    private OnPageSelectedListener onPageSelectedListener;//选择页数回调
    private ViewPager mViewPager;//viewpager
    private int mPointPadding = 5;//圆点间隔
    private Drawable mPointOnDrawble;//圆点高亮drawable
    private Drawable mPointOffDrawable;//圆点off drawable
    private int currentIndex = 0;//当前currentIndex
    private int pageCount = 0;//page的总数

    //onDraw会被频繁调用，绘制用的对象事先构造好作为实例变量，避免在onDraw里面反复new对象产生垃圾
    private Rect newRect = new Rect();

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Replaces the field's default spacing of 5 with the pixel value AppTools.dip2px returns
        // for 2.
        mPointPadding = AppTools.dip2px(context, 2);
        mPointOnDrawble = getResources().getDrawable(R.drawable.xg_lp_gray);
        mPointOffDrawable = getResources().getDrawable(R.drawable.xg_lp_green);
    }

    /**
     * EXACTLY returns the spec size, AT_MOST returns the smaller of the needed and spec sizes, and
     * UNSPECIFIED returns the needed size; for example, needing 90 under AT_MOST 60 gives 60.
     */
    private int measureSize(int measureSpec, int needDimensions) {
        int result = 0;
        int modules = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        if (modules == MeasureSpec.EXACTLY) {
            result = size;
        } else {
            result = needDimensions;
            if (modules == MeasureSpec.AT_MOST)
                result = Math.min(needDimensions, size);
        }
        return result;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mViewPager != null) {
            // Both dimensions come from mPointOnDrawble only, so the two drawables are expected to
            // share a size. Example: width 10, height 10, padding 3 and 4 pages give a width of
            // 4*10 + 4*6 = 64 and a height of 10 + 6 = 16.
            int dimensionWidth = mPointOnDrawble.getIntrinsicWidth();
            int dimensionHeight = mPointOnDrawble.getIntrinsicHeight() + mPointPadding * 2;
            int mDimensions_X = dimensionWidth * pageCount + mPointPadding * 2 * pageCount;
            setMeasuredDimension(measureSize(widthMeasureSpec, mDimensions_X),
                    measureSize(heightMeasureSpec, dimensionHeight));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //如果只有一个item就返回
        if (pageCount <= 1) {
            // Zero or one page draws nothing, though onMeasure still reserves space for the dots.
            return;
        }
        //循环总数画出该效果
        for (int i = 0; i < pageCount; i++) {
            // Slot i starts at padding + i*(width + 2*padding) and is one drawable wide and high,
            // offset by padding from the top; with width 10 and padding 3, dot 0 spans 3..13 and
            // dot 1 spans 19..29.
            newRect.set(mPointPadding * 2 * i + mPointPadding + mPointOnDrawble.getIntrinsicWidth() * i,
                    mPointPadding,
                    mPointPadding * 2 * i + mPointOnDrawble.getIntrinsicWidth() * i
                            + mPointPadding + mPointOnDrawble.getIntrinsicWidth(),
                    mPointPadding + mPointOnDrawble.getIntrinsicHeight());
            if (i == currentIndex) {
                mPointOnDrawble.setBounds(newRect);
                mPointOnDrawble.draw(canvas);
            } else {
                mPointOffDrawable.setBounds(newRect);
                mPointOffDrawable.draw(canvas);
            }
        }
    }

    /**
     * 设置viewpager的监听
     *
     * @param view
     * @param count
     */
    public void setViewPager(ViewPager view, int count) {
        // setOnPageChangeListener replaces whatever single listener the pager had, so page events
        // for other code must go through OnPageSelectedListener.
        mViewPager = view;
        mViewPager.setOnPageChangeListener(this);

        // pageCount changes only when the pager already has an adapter; a negative count reads it
        // from the adapter, while any other count is used as given and may differ from the
        // adapter's count.
        if (view.getAdapter() != null) {
            if (count < 0) {
                if (view.getAdapter() != null)
                    pageCount = view.getAdapter().getCount();
            } else {
                pageCount = count;
            }
        }
        // requestLayout makes onMeasure recompute the width for the new page count.
        if (pageCount > 0)
            requestLayout();
    }


    public void setViewPager(ViewPager view) {
        setViewPager(view, -1);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
        if (this.onPageSelectedListener != null) {
            this.onPageSelectedListener.onPageScrollStateChanged(arg0);
        }
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
        if (this.onPageSelectedListener != null) {
            this.onPageSelectedListener.onPageScrolled(arg0, arg1, arg2);
        }
    }

    @Override
    public void onPageSelected(int index) {
        // The modulo maps the pager index into the dot range, so with 3 dots index 7 selects dot
        // 1; the listener still receives the raw index.
        currentIndex = index % pageCount;
        this.invalidate();
        if (this.onPageSelectedListener != null) {
            this.onPageSelectedListener.onPageSelected(index);
        }

    }

    /**
     * 选中回调
     */
    public interface OnPageSelectedListener {
        public void onPageScrolled(int arg0, float arg1, int arg2);

        public void onPageSelected(int arg0);

        public void onPageScrollStateChanged(int state);
    }

    public void setOnPageSelectedListener(OnPageSelectedListener onPageSelectedListener) {
        this.onPageSelectedListener = onPageSelectedListener;
    }

}
