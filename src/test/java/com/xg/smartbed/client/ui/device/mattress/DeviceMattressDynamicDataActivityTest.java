/*
 * Feeds the mattress screen rate and waveform data through service intents and checks the shown
 * heart and breathing rates. It also counts the heart chart's drawn segments, both before and
 * after a mattress disconnect. A second screen, opened with another sender, must instead show the
 * rates stored as the bed's remote report.
 */
package com.xg.smartbed.client.ui.device.mattress;

import android.content.Intent;
import android.graphics.*;

import com.base.common.bean.bedinfo.BodyInfo;
import com.base.common.network.JsonHelper;
import com.xg.smartbed.*;
import com.xg.smartbed.client.ui.device.DeviceScreens;

import org.junit.Test;

public class DeviceMattressDynamicDataActivityTest extends DeviceScreens {

    /** How many line segments the heart chart draws. */
    static int segments(DeviceMattressDynamicDataActivity a) {
        // A one-slot array holds the count because the anonymous Canvas can only capture
        // effectively final locals.
        int[] n = {0};
        // Drawing the chart onto a Canvas without a bitmap, with drawLine overridden, counts line
        // calls without rendering anything.
        a.findViewById(R.id.chart_xinlv).draw(new Canvas() {
            @Override
            public void drawLine(float x0, float y0, float x1, float y1, Paint paint) {
                n[0]++;
            }
        });
        return n[0];
    }

    @Test
    public void drawsTheCurves() {
        me().setUserId("13900000001");
        me().setCurrentMessengSender("13900000001"); // this phone holds the mattress link
        DeviceMattressDynamicDataActivity a = open(DeviceMattressDynamicDataActivity.class);
        // Ten samples make one full wave, used for both the heart and the breathing curves.
        float[] wave = {0, .5f, 1, .5f, 0, -.5f, -1, -.5f, 0, .5f};
        service(new Intent("ACTION_REFRESH_DATA_MATTRESS").putExtra("xintiao", wave).putExtra("huxi", wave).putExtra("data",
                JsonHelper.getData("{\"mattress\":{\"sleepStatus\":1,\"heartRate\":118,\"breathingRate\":32}}", BodyInfo.class)));
        // Ten samples joined point to point give nine segments, hence the trailing 9.
        assertEquals("118bpm 32bpm 9", text(a, R.id.text_data_xinlv) + " " + text(a, R.id.text_data_huxi) + " " + segments(a));
        // A disconnect for device type 1 must zero the heart rate and leave the chart with no
        // segments.
        service(new Intent("ACTION_BLE_DISCONNECTED").putExtra("deviceType", 1));
        assertEquals("0bpm 0", text(a, R.id.text_data_xinlv) + " " + segments(a));

        // Once the sender differs from the user id, the screen must show the stored remote body
        // info, not service intents.
        me().setCurrentMessengSender("bed"); // another phone's mattress: the rates the bed reports
        me().setRemoteBodyInfo("{\"mattress\":{\"heartRate\":101,\"breathingRate\":28}}");
        DeviceMattressDynamicDataActivity b = open(DeviceMattressDynamicDataActivity.class);
        await(() -> text(b, R.id.text_data_huxi).equals("28bpm"));
    }
}
