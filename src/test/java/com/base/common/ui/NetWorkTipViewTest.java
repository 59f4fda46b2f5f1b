/*
 * Checks that NetWorkTipView follows connectivity broadcasts. It is hidden while online, shown
 * once the active network is gone, opens the system settings on tap, and ignores changes after
 * onDestroy. connectivity() sets the shadow's active network, broadcasts CONNECTIVITY_ACTION and
 * runs the main looper, so the view has reacted before each assertion.
 */
package com.base.common.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NetWorkTipViewTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);

    /** The network comes or goes, and the system says so. */
    private void connectivity(boolean up) {
        // A connected Wi-Fi network means online, and null active network info means offline.
        shadowOf(cm).setActiveNetworkInfo(up ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Broadcasts are delivered on the main looper, so idling it is what makes the change reach
        // the view.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsWhileOfflineAndOpensTheSettingsOnTap() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        NetWorkTipView tip = new NetWorkTipView(host, null);
        host.setContentView(tip);
        // Before any broadcast the tip starts hidden.
        assertEquals(View.GONE, tip.getVisibility());

        connectivity(false);
        assertEquals(View.VISIBLE, tip.getVisibility());
        tip.performClick();
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(host).getNextStartedActivity().getAction());

        connectivity(true);
        assertEquals(View.GONE, tip.getVisibility());

        tip.onDestroy(); // no longer told of changes
        connectivity(false);
        assertEquals(View.GONE, tip.getVisibility());
    }
}
