/*
 * Tests BannerADView inside an activity 400 pixels high. setList fills the ViewPager with one
 * GoodsImageView page per URL, and a row of dots marks the current page. With two images the pager
 * advances one page every four seconds of main-looper time and the highlighted dot follows. With
 * one image it never turns, no dot is highlighted, and a tap on the page reports index 0 to the
 * item click listener.
 */
package com.base.common.ui.common;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.xg.smartbed.Http;
import com.xg.smartbed.R;
import com.xg.smartbed.Session;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BannerADViewTest {

    private static final String IMG = "https://babyhealth-img.oss-cn-shenzhen.aliyuncs.com/";
    private BannerADView banner;
    private ViewGroup pager;

    @Before
    public void setUp() {
        Session.server();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        banner = new BannerADView(host, null);
        host.setContentView(banner, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 400));
        pager = (ViewGroup) banner.findViewById(R.id.adv_pager);
    }

    /**
     * Casts every child of the pager to a page; the pager holds only the pages it has created.
     */
    private List<GoodsImageView> pages() {
        List<GoodsImageView> pages = new ArrayList<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            pages.add((GoodsImageView) pager.getChildAt(i));
        }
        return pages;
    }

    /** The index of the highlighted dot. */
    private int dot() {
        LinearLayout dots = (LinearLayout) banner.findViewById(R.id.viewGroup);
        for (int i = 0; i < dots.getChildCount(); i++) {
            // The highlighted dot is the one whose background came from xg_lp_gray. -1 means none
            // is highlighted.
            if (shadowOf(dots.getChildAt(i).getBackground()).getCreatedFromResId() == R.drawable.xg_lp_gray) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void showsTheImagesOfTheUrlsGivenAndTurnsEveryFourSeconds() {
        banner.setList(Arrays.asList(IMG + "banner_1.png", IMG + "banner_2.png"));
        // Idling runs the work setList posted, and the wait then lets each page's image load
        // finish.
        shadowOf(Looper.getMainLooper()).idle();
        Http.await(() -> pages().stream().allMatch(p -> p.currentBitmap != null));

        // A TreeSet sorts and removes duplicates, so the check holds whatever number or order of
        // pages the pager keeps.
        Set<String> shown = new TreeSet<>();
        for (GoodsImageView page : pages()) {
            shown.add(page.getUrl());
        }
        assertEquals("[" + IMG + "banner_1.png, " + IMG + "banner_2.png]", shown.toString());
        assertEquals(0, dot());

        // The starting item is read, not assumed, so only the one-page step is fixed by the test.
        int first = ((ViewPager) pager).getCurrentItem();
        // Four seconds of looper time is exactly one turn, moving the highlight from dot 0 to dot
        // 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(first + 1, ((ViewPager) pager).getCurrentItem());
        assertEquals(1, dot());
    }

    @Test
    public void aSingleImageStaysWithoutDotsAndAPageTapReportsItsIndex() {
        final List<Integer> taps = new ArrayList<>();
        banner.setOnBannerItemClickListener(taps::add);
        banner.setList(Collections.singletonList(IMG + "banner_2.png"));
        // Ten seconds spans two turn intervals, yet a single image stays on item 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

        assertEquals(0, ((ViewPager) pager).getCurrentItem());
        assertEquals(-1, dot());
        pages().get(0).performClick();
        assertEquals("[0]", taps.toString());
    }
}
