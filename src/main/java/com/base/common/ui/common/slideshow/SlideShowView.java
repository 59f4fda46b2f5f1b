/*
 * Builds an ad banner from a looping AutoScrollViewPager fed by ADPagerAdapter, a row of dot
 * indicators and a fallback WebImageView. The constructor sizes the view to the screen width with
 * a 640:460 height ratio. init then creates num placeholder AdEntityView items and num dots.
 * setCanSlideShow later switches between auto-scrolling pages, a single static image or the
 * default image. GuidePageChangeListener keeps the dots in step with the selected page, and the
 * length of imageViews serves as the page count throughout.
 */
package com.base.common.ui.common.slideshow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Display;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.base.common.adapter.ADPagerAdapter;
import com.base.common.bean.slideshow.AdEntityView;
import com.base.common.ui.common.WebImageView;
import com.base.common.util.AppTools;
import com.xg.smartbed.R;

import java.util.ArrayList;

/**
 * 广告条
 */
public class SlideShowView extends LinearLayout {
    public static final String TAG = SlideShowView.class.getName();
    ADPagerAdapter adapter;
    WebImageView defaultImageView;
    LinearLayout group;
    private ImageView[] imageViews = null;
    private ImageView imageView = null;
    private AutoScrollViewPager viewPager = null;
    ArrayList<AdEntityView> adViews;
    boolean canSlideShow;
    private int num; // 广告条个数

    public int getNum() {
        return num;
    }

    /**
     * init reads num only once, so changing it afterwards leaves adViews and imageViews at their
     * original length.
     */
    public void setNum(int num) {
        this.num = num;
    }

    public ADPagerAdapter getAdapter() {
        return adapter;
    }

    @SuppressLint("NewApi")
    public SlideShowView(Activity context, AttributeSet attrs, int n) {
        super(context, attrs);
        this.num = n;
        LayoutParams lp;
        int width = 0;
        // API 17 and later report the full physical width through getRealSize, and older versions
        // fall back to getWidth.
        if (AppTools.getSDKVersion() > Build.VERSION_CODES.JELLY_BEAN) {
            Display display = context.getWindowManager().getDefaultDisplay();
            Point outPoint = new Point();
            display.getRealSize(outPoint);
            width = outPoint.x;
        } else {
            width = context.getWindowManager().getDefaultDisplay().getWidth();
        }
        // Height keeps a 640:460 ratio computed in dp from AppTools.getWidth, e.g. 360 dp gives
        // 360*460/640 = 258 dp after integer division, which is then converted back to px.
        int height = AppTools.px2dip(context, AppTools.getWidth(context)) * 460 / 640;
        lp = new LayoutParams(width, AppTools.dip2px(context, height));
        setLayoutParams(lp);
        init(context);
    }

    /**
     * 初始化控件
     */
    public void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent; it is attached below only when there is at least one slot.
        View contentView = inflater.inflate(R.layout.layout_viewflow, null);
        defaultImageView = (WebImageView) contentView.findViewById(R.id.defaultImageView);
        viewPager = (AutoScrollViewPager) contentView.findViewById(R.id.adv_pager);
        group = (LinearLayout) contentView.findViewById(R.id.viewGroup);
        adViews = new ArrayList<AdEntityView>(num);
        imageViews = new ImageView[num];
        int size = AppTools.dip2px(context, 8f);
        int margin = AppTools.dip2px(context, 2f);
        // Each slot gets a placeholder entity for the adapter and an 8 dp dot with 2 dp side
        // margins.
        for (int i = 0; i < num; i++) {
            adViews.add(new AdEntityView());
            imageView = new ImageView(context);
            LayoutParams lp = new LayoutParams(size, size);
            lp.leftMargin = margin;
            lp.rightMargin = margin;
            imageView.setLayoutParams(lp);
            imageView.setPadding(2, 2, 2, 2);
            imageViews[i] = imageView;
            // The first dot gets the selected (gray) drawable, matching slot 0 where the pager
            // starts.
            if (i == 0) {
                imageViews[i].setBackgroundResource(R.drawable.xg_lp_gray);
            } else {
                imageViews[i].setBackgroundResource(R.drawable.xg_lp_green);
            }
            group.addView(imageViews[i]);
        }
        if (num > 0) {
            // Starts near the middle of the int range at a multiple of num so the user can scroll
            // far either way and still land on slot 0, e.g. with num 3, 1073741823 - (1073741823 %
            // 3 = 0) stays 1073741823, which is 0 mod 3.
            viewPager.setCurrentItem((Integer.MAX_VALUE / 2) - (Integer.MAX_VALUE / 2) % num);
            adapter = new ADPagerAdapter(context, adViews);
            adapter.setInfiniteLoop(true);
            viewPager.setAdapter(adapter);
            viewPager.setSlideBorderMode(AutoScrollViewPager.SLIDE_BORDER_MODE_CYCLE);
            viewPager.setOnPageChangeListener(new GuidePageChangeListener());
            // With num 0, nothing is added and adapter stays null.
            addView(contentView);
        }
    }

    public void setCanSlideShow(boolean enable) {
        canSlideShow = enable;
        if (canSlideShow) {
            // A single slot shows the first entry's cloud path as a static image and hides the
            // pager and dots; if the adapter's list is null or empty, nothing changes.
            if (imageViews.length == 1) {
                if (adapter.getImageIdList() != null && !adapter.getImageIdList().isEmpty()) {
                    defaultImageView.load(adapter.getImageIdList().get(0).getCloudPath());
                    defaultImageView.setVisibility(View.VISIBLE);
                    viewPager.setVisibility(View.GONE);
                    group.setVisibility(View.GONE);
                }
            } else {
                if (imageViews.length > 0) {
                    // Re-centres on a multiple of the page count so the loop again begins at slot
                    // 0.
                    viewPager.setCurrentItem((Integer.MAX_VALUE / 2) - (Integer.MAX_VALUE / 2) % imageViews.length);
                }
                // Waits 4000 ms between automatic page changes.
                viewPager.setInterval(4000);
                viewPager.setVisibility(View.VISIBLE);
                defaultImageView.setVisibility(View.GONE);
                group.setVisibility(View.VISIBLE);
                start();
            }
        } else {
            // When disabled, the pager is hidden, the default image shown and auto-scroll stopped,
            // while the dot row keeps its current visibility.
            viewPager.setVisibility(View.GONE);
            defaultImageView.setVisibility(View.VISIBLE);
            defaultImageView.load("");
            stop();
        }
    }

    private void stop() {
        viewPager.stopAutoScroll();
    }

    private void start() {
        if (canSlideShow) {
            viewPager.startAutoScroll();
        }
    }

    /**
     * Treats a scroll as handled when its vertical distance is at least its horizontal one, e.g.
     * dx 3, dy 5 returns true, and ties count as vertical.
     */
    class Yscroll extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (Math.abs(distanceY) >= Math.abs(distanceX)) {
                return true;
            }
            return false;
        }
    }

    private final class GuidePageChangeListener extends ViewPager.SimpleOnPageChangeListener {

        @Override
        public void onPageSelected(int index) {
            // Reduces the large looping position to a slot, e.g. position 1073741824 with 3 dots
            // gives 1; the listener is only set when num > 0, so the length is never zero here.
            index = index % imageViews.length;
            // The selected dot gets gray and every other dot green.
            for (int cur = 0; cur < imageViews.length; cur++) {
                imageViews[index].setBackgroundResource(R.drawable.xg_lp_gray);
                if (index != cur) {
                    imageViews[cur].setBackgroundResource(R.drawable.xg_lp_green);
                }
            }
        }
    }
}
