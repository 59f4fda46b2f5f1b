/*
 * Image carousel inflated from layout_viewflow. setList builds an ImagePagerAdapter over the urls
 * and adds one dot per image; when there is more than one image, it turns on infinite looping and
 * auto-scroll every 4 seconds. Pager positions then run far beyond the list size, so both the dot
 * highlight and the click index are mapped back into the list: position % size for dots and the
 * adapter's getPosition for clicks. The listener field is read at click time, so
 * setOnBannerItemClickListener may be called before or after setList.
 */
package com.base.common.ui.common;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.base.common.adapter.ImagePagerAdapter;
import com.base.common.ui.common.slideshow.AutoScrollViewPager;
import com.xg.smartbed.R;

import java.util.List;

/**
 * 轮播广告条（XML 控件）：setList 传入图片地址，多于一张时无限循环、每 4 秒自动翻页，
 * 下方圆点标示当前页（xg_lp_gray 为当前页，xg_lp_green 为其它页）
 */
public class BannerADView extends FrameLayout {

    private static final long INTERVAL = 4000;

    private final AutoScrollViewPager viewPager;
    private final LinearLayout group;
    /**
     * The image count from the last setList, used as the modulus for the dot index.
     */
    private int size;
    private OnBannerItemClickListener onBannerItemClickListener;

    public BannerADView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_viewflow, this, true);
        viewPager = (AutoScrollViewPager) findViewById(R.id.adv_pager);
        group = (LinearLayout) findViewById(R.id.viewGroup);
        viewPager.setInterval(INTERVAL);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Maps the virtual page to an image; for example, with 3 images, page 7 highlights
                // dot 1.
                showDot(position % size);
            }
        });
    }

    public void setList(List<String> imageUrls) {
        size = imageUrls.size();
        ImagePagerAdapter adapter = new ImagePagerAdapter(getContext(), imageUrls) {
            @Override
            public View getView(int position, View view, ViewGroup container) {
                View page = super.getView(position, view, container);
                // Index into imageUrls derived from the pager position by the adapter, and
                // captured for the click handler.
                final int index = getPosition(position);
                page.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onBannerItemClickListener != null) {
                            onBannerItemClickListener.onClick(index);
                        }
                    }
                });
                return page;
            }
        };
        // Looping is enabled only for two or more images; a single image stays one plain page.
        adapter.setInfiniteLoop(size > 1);
        viewPager.setAdapter(adapter);

        group.removeAllViews();
        // Dots are 8 dp square with 2 dp margins on each side, and none are added for a single
        // image.
        int dotSize = (int) (8 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < size && size > 1; i++) {
            ImageView dot = new ImageView(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dotSize, dotSize);
            lp.leftMargin = dotSize / 4;
            lp.rightMargin = dotSize / 4;
            group.addView(dot, lp);
        }
        if (size > 1) {
            // 从虚拟范围的中间、对应第一张图的位置开始，两个方向都能滑动
            viewPager.setCurrentItem((Integer.MAX_VALUE / 2) - (Integer.MAX_VALUE / 2) % size, false);
            // The start page is a multiple of size; for example, with size 3, 1073741823 -
            // (1073741823 % 3 = 0) = 1073741823, which is image 0, so dot 0 is highlighted
            // explicitly.
            showDot(0);
            viewPager.startAutoScroll();
        } else {
            // Auto-scroll stops for zero or one image, including when a later setList shrinks the
            // list.
            viewPager.stopAutoScroll();
        }
    }

    private void showDot(int index) {
        for (int i = 0; i < group.getChildCount(); i++) {
            // An index beyond the dot count, as when there are no dots, highlights nothing.
            group.getChildAt(i).setBackgroundResource(i == index ? R.drawable.xg_lp_gray : R.drawable.xg_lp_green);
        }
    }

    public void setOnBannerItemClickListener(OnBannerItemClickListener onBannerItemClickListener) {
        this.onBannerItemClickListener = onBannerItemClickListener;
    }

    public interface OnBannerItemClickListener {
        void onClick(int position);
    }
}
