/*
 * Checks BaseActivity's offline handling for screens that load their own data. When a screen
 * starts offline, its content becomes invisible and a placeholder is added to the content frame.
 * Tapping the placeholder calls autoReload, and the placeholder is removed only when that returns
 * true. Screen is a minimal subclass that counts reloads and lets the test decide through online
 * whether a reload succeeds.
 */
package com.base.common.ui.base;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    /** A screen that loads its data itself (isAutoRequest) and can load it again once online. */
    public static class Screen extends BaseActivity {
        /**
         * Set by the test to choose what autoReload returns.
         */
        boolean online;
        /**
         * Counts autoReload calls, so a tap on the placeholder can be seen to reach it.
         */
        int reloads;
        View content;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            content = new TextView(this);
            setContentView(content);
        }

        @Override
        protected boolean isAutoRequest() {
            return true;
        }

        @Override
        protected boolean autoReload() {
            reloads++;
            return online;
        }
    }

    private static void goOffline() {
        // Null active network info is what the base class takes as offline.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
    }

    private static ViewGroup frame(Screen s) {
        // The set content view is child 0 of this frame, so a placeholder shows up as a second
        // child.
        return (ViewGroup) s.findViewById(android.R.id.content);
    }

    @Test
    public void offlineTheContentGivesWayToAPlaceholderThatReloadsOnTap() {
        goOffline();
        ActivityController<Screen> controller = Robolectric.buildActivity(Screen.class).setup();
        Screen screen = controller.get();
        assertEquals(View.INVISIBLE, screen.content.getVisibility());
        // Two children: the content at 0 and the placeholder at 1.
        assertEquals(2, frame(screen).getChildCount());
        View placeholder = frame(screen).getChildAt(1);

        placeholder.performClick(); // still offline: the reload fails, the placeholder stays
        assertEquals(1, screen.reloads);
        assertEquals(2, frame(screen).getChildCount());
        controller.stop().restart().start(); // only the first start checks
        assertEquals(2, frame(screen).getChildCount());

        screen.online = true;
        placeholder.performClick();
        assertEquals(2, screen.reloads);
        // The placeholder is gone and the content is back.
        assertEquals(1, frame(screen).getChildCount());
        assertEquals(View.VISIBLE, screen.content.getVisibility());
    }

    @Test
    public void onlineTheContentShows() {
        // This test never goes offline, so it relies on the connectivity Robolectric starts with,
        // which has an active network.
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        assertEquals(View.VISIBLE, screen.content.getVisibility());
        assertEquals(1, frame(screen).getChildCount());
    }
}
