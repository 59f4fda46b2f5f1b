/*
 * Checks that the lighting screen turns a reported light state into its controls. Each control
 * then sends the exact light command expected: the on/off button, the brightness bar, a tap on the
 * colour wheel and the timed-off popup. The light helper reads each command back from the latest
 * command broadcast, so every step compares the command that step produced.
 */
package com.xg.smartbed.client.ui.device.ligthing;

import android.graphics.drawable.ColorDrawable;
import android.view.*;
import android.widget.*;

import com.xg.smartbed.*;
import com.xg.smartbed.client.ui.device.DeviceScreens;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

public class DeviceLightingActivityTest extends DeviceScreens {

    /**
     * Returns the light member of the most recent command broadcast as raw JSON text. Field order
     * and value types therefore both count in the comparisons.
     */
    static String light() {
        return sent("ACTION_CMD_RECEIVER").get("light").toString();
    }

    @Test
    public void controlsTheLight() {
        me().setLightInfo("{\"status\":1,\"liangdu\":60,\"index\":2}"); // as the bed reported it
        DeviceLightingActivity a = open(DeviceLightingActivity.class);
        // The button label switching to the off text is the sign that the reported status 1 has
        // been applied.
        await(() -> text(a, R.id.btn_open).equals("关灯"));
        SeekBar bar = a.findViewById(R.id.seekbar_lighting);
        assertEquals(60, bar.getProgress());
        click(a, R.id.btn_open);
        // Switching off sends mode "2" with status, brightness and index all zero.
        assertEquals("{\"mode\":\"2\",\"status\":0,\"liangdu\":0,\"index\":0}", light());
        bar.setProgress(30);
        // Setting the progress alone is not expected to send anything. The command is taken after
        // the listener's stop-tracking callback runs, as when a drag ends.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertEquals("{\"mode\":\"1\",\"status\":1,\"liangdu\":30,\"index\":0}", light());
        View wheel = a.findViewById(R.id.img_lunpan);
        // A point three quarters across and halfway down the wheel falls in the second sector. The
        // command reports it as index 1 with brightness 0.
        float x = wheel.getWidth() * 0.75f, y = wheel.getHeight() / 2f; // the 2nd sector, red
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        assertEquals("{\"mode\":\"2\",\"status\":1,\"liangdu\":0,\"index\":1}", light());
        // The panel behind the wheel must take the picked sector's colour as an opaque red
        // ColorDrawable.
        assertEquals(0xFFFF0000, ((ColorDrawable) a.findViewById(R.id.ll_light).getBackground()).getColor());
        // Opens the timed-off popup and picks the list item at position 1, which should label the
        // control with one hour.
        click(a, R.id.text_timing_close);
        ((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.listView)).performItemClick(null, 1, 1);
        assertEquals("1小时", text(a, R.id.text_timing_close));
    }
}
