/*
 * Horizontal tab strip for a ViewPager. setViewPager must be called after the pager has its
 * adapter: it creates one equal-width TextView per page from getPageTitle, registers a page
 * listener and selects the current tab. The listener drives two paths. onPageScrolled stores the
 * position and offset and redraws, so onDraw slides the indicator bar between tabs. onPageSelected
 * marks the selected tab and scrolls it toward the centre. The text size and colour setters
 * restyle existing tabs at once and are also applied to tabs built later.
 */
package com.base.common.ui.common;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ViewPager 的标题栏：每页一个标题（取自 adapter 的 getPageTitle），点击切换页面，
 * 当前页的标题为选中状态，并在其下方画指示条
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint();
    /**
     * 3 dp high, drawn along the bottom edge.
     */
    private final int indicatorHeight;
    private int currentPosition;
    /**
     * The fraction, from 0 to 1, of the way toward the next page, as reported by onPageScrolled.
     */
    private float currentPositionOffset;
    private int tabTextSize;
    private ColorStateList tabTextColor;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fills the viewport so the weighted tabs stretch across the full width.
        setFillViewport(true);
        // A ViewGroup skips onDraw by default, and the indicator is drawn there.
        setWillNotDraw(false);
        tabsContainer = new LinearLayout(context);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        float density = getResources().getDisplayMetrics().density;
        indicatorHeight = (int) (3 * density);
        // 14 sp converted to pixels, because updateTabStyles applies the size in COMPLEX_UNIT_PX.
        tabTextSize = (int) (14 * getResources().getDisplayMetrics().scaledDensity);
        indicatorPaint.setAntiAlias(true);
        // Opaque green is the default indicator colour until setIndicatorColorResource changes it.
        indicatorPaint.setColor(0xFF4CAF50);
    }

    /** 标题文字大小（像素） */
    public void setTextSize(int textSizePx) {
        tabTextSize = textSizePx;
        updateTabStyles();
    }

    /** 标题文字颜色（颜色状态列表，选中状态为当前页） */
    public void setTextColorStateListResource(int resId) {
        // Each tab's selected state, set by selectTab, picks the colour from this list.
        tabTextColor = getResources().getColorStateList(resId);
        updateTabStyles();
    }

    public void setIndicatorColorResource(int resId) {
        indicatorPaint.setColor(getResources().getColor(resId));
        invalidate();
    }

    public void setViewPager(final ViewPager pager) {
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                currentPosition = position;
                currentPositionOffset = positionOffset;
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        // Requires an adapter to be set already; the tab count is fixed here and does not follow
        // later changes to the adapter's data.
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            int padding = (int) (12 * getResources().getDisplayMetrics().density);
            tab.setPadding(padding, 0, padding, 0);
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            // Width 0 with weight 1 gives equal widths; for example, 4 tabs each take a quarter of
            // the strip.
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        updateTabStyles();
        // Sets the initial indicator position before any scroll event arrives.
        currentPosition = pager.getCurrentItem();
        selectTab(currentPosition);
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
            if (tabTextColor != null) {
                tab.setTextColor(tabTextColor);
            }
        }
    }

    private void selectTab(int position) {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            tabsContainer.getChildAt(i).setSelected(i == position);
        }
        View tab = tabsContainer.getChildAt(position);
        if (tab != null) {
            // Scrolls so the tab is centred; with a strip width of 400, a tab left of 500 and a
            // tab width of 100, it scrolls to 500 - 150 = 350.
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View currentTab = tabsContainer.getChildAt(currentPosition);
        if (currentTab == null) {
            return;
        }
        float left = currentTab.getLeft();
        float right = currentTab.getRight();
        // 滑动中指示条在当前页与下一页的标题之间移动
        View nextTab = tabsContainer.getChildAt(currentPosition + 1);
        // Linear interpolation: with the current tab at 0..100, the next at 100..200 and an offset
        // of 0.25, the bar spans 25..125.
        if (currentPositionOffset > 0f && nextTab != null) {
            left = left + (nextTab.getLeft() - left) * currentPositionOffset;
            right = right + (nextTab.getRight() - right) * currentPositionOffset;
        }
        // The bar occupies the bottom indicatorHeight pixels of the strip.
        canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), indicatorPaint);
    }
}
