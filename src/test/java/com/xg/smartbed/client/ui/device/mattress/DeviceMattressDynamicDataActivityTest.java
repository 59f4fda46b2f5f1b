package com.xg.smartbed.client.ui.device.mattress;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;

import com.base.common.bean.bedinfo.BodyInfo;
import com.base.common.db.model.MySelfInfo;
import com.base.common.network.JsonHelper;
import com.xg.smartbed.Http;
import com.xg.smartbed.R;
import com.xg.smartbed.client.ui.device.Baby;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeviceMattressDynamicDataActivityTest {

    /** How many line segments the chart draws. */
    static int segments(ChartView chart) {
        int[] n = {0};
        chart.draw(new Canvas() {
            @Override
            public void drawLine(float x0, float y0, float x1, float y1, Paint paint) {
                n[0]++;
            }
        });
        return n[0];
    }

    /** A broadcast of TaskService's. */
    static void service(Intent intent) {
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void drawsThisPhonesMattressCurvesUntilItDisconnects() {
        MySelfInfo me = MySelfInfo.getInstance();
        me.setUserId("13900000001");
        me.setCurrentMessengSender("13900000001"); // this phone holds the mattress link
        DeviceMattressDynamicDataActivity a = Robolectric.buildActivity(DeviceMattressDynamicDataActivity.class).setup().get();
        BodyInfo body = JsonHelper.getData("{\"mattress\":{\"sleepStatus\":1,\"heartRate\":118,\"breathingRate\":32}}", BodyInfo.class);
        float[] wave = {0, .5f, 1, .5f, 0, -.5f, -1, -.5f, 0, .5f};
        service(new Intent("ACTION_REFRESH_DATA_MATTRESS").putExtra("xintiao", wave).putExtra("huxi", wave).putExtra("data", body));
        assertEquals("118bpm", Baby.text(a, R.id.text_data_xinlv));
        assertEquals("32bpm", Baby.text(a, R.id.text_data_huxi));
        assertEquals(9, segments(a.findViewById(R.id.chart_xinlv)));

        service(new Intent("ACTION_BLE_DISCONNECTED").putExtra("deviceType", 1));
        assertEquals("0bpm", Baby.text(a, R.id.text_data_xinlv));
        assertEquals(0, segments(a.findViewById(R.id.chart_huxi)));
        a.findViewById(R.id.text_yichang).performClick();
        assertEquals(DeviceMattressExceptionDataActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void showsTheRatesTheBedReportsForAnotherPhonesMattress() {
        MySelfInfo.getInstance().setRemoteBodyInfo("{\"mattress\":{\"heartRate\":101,\"breathingRate\":28}}");
        DeviceMattressDynamicDataActivity a = Robolectric.buildActivity(DeviceMattressDynamicDataActivity.class).setup().get();
        Http.await(() -> Baby.text(a, R.id.text_data_xinlv).equals("101bpm"));
        assertEquals("28bpm", Baby.text(a, R.id.text_data_huxi));
    }
}
