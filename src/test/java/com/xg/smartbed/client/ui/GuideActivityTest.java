/*
 * Checks how GuideActivity's page gallery and key handling decide when to leave for MainActivity.
 * The first test selects pages directly and reads which drawable each indicator dot was built
 * from. It then flings twice on the last page: the first fling starts nothing and the second
 * starts MainActivity and finishes the guide. The second test checks that MENU is consumed without
 * finishing and that BACK starts MainActivity.
 */
package com.xg.smartbed.client.ui;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.base.common.ui.common.DetialGallery;
import com.xg.smartbed.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

    /** A right-to-left fling (the host cannot animate the gallery's scroll, so pages are selected directly). */
    private static void fling(DetialGallery pages) {
        // Both events share one down time; the up comes 50 ms later and 250 px to the left (300 to
        // 50), with a velocity of -5000 on x.
        long t = SystemClock.uptimeMillis();
        pages.onFling(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 200, 0),
                MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, 200, 0), -5000, 0);
    }

    @Test
    public void dotsFollowThePageAndTheSecondFlingOnTheLastPageLeaves() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        DetialGallery pages = guide.findViewById(R.id.gallery);
        LinearLayout dots = guide.findViewById(R.id.viewGroup);

        pages.setSelection(1);
        // getCreatedFromResId tells which drawable resource built each dot's background, so page 1
        // must give dot 1 the green drawable and dot 0 the gray one.
        assertEquals(R.drawable.xg_lp_green, shadowOf(dots.getChildAt(1).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.xg_lp_gray, shadowOf(dots.getChildAt(0).getBackground()).getCreatedFromResId());
        pages.setSelection(2);
        // Runs the main-looper work queued by the selections before the flings on page 2.
        shadowOf(Looper.getMainLooper()).idle();
        fling(pages);
        // On the last page the first fling starts no activity; only the second one leaves.
        assertNull(shadowOf(guide).getNextStartedActivity());
        fling(pages);
        assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void backLeavesForMain() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        // onKeyDown must return true for MENU, and the guide must stay open.
        assertTrue(guide.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
        assertFalse(guide.isFinishing());
        guide.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
    }
}
