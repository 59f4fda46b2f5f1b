/*
 * Tests MainActivity against the server that Session.server() sets up, one scenario per test.
 * Startup must start TaskService and leave a non-empty push client id in MySelfInfo. Two BACK
 * presses must first show the "press again" toast and then move the task back without finishing
 * it. Recreating the activity must keep the selected tab index and exactly one HomeFragment.
 */
package com.xg.smartbed.client.ui;

import android.os.Looper;
import android.view.KeyEvent;

import com.base.common.db.model.MySelfInfo;
import com.xg.smartbed.R;
import com.xg.smartbed.Session;
import com.xg.smartbed.client.service.TaskService;
import com.xg.smartbed.client.ui.homepage.HomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsTheTaskServiceAndGetsAPushClientId() {
        Session.server();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the main-looper work that startup queued before the started service and the client
        // id are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(TaskService.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());
        assertNotEquals("", MySelfInfo.getInstance().getCid());
    }

    @Test
    public void backTwiceWithinTwoSecondsMovesTheTaskBack() {
        Session.server();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

        // The first press only shows the toast; the task is not moved yet.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(main.getString(R.string.press_again_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(shadowOf(main).isTaskMovedToBack());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(shadowOf(main).isTaskMovedToBack());
        assertFalse(main.isFinishing());
    }

    @Test
    public void recreatingKeepsOneHomeTabAndTheSelectedTab() { // e.g. after a rotation
        Session.server();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Clicking the fourth tab item gives selectId 3, so the index counts from zero.
        controller.get().findViewById(R.id.tabItem4).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MainActivity main = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(3, main.selectId);
        // Counting HomeFragment instances after recreation shows that no second home fragment was
        // added beside the restored one.
        assertEquals(1, main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof HomeFragment).count());
    }
}
