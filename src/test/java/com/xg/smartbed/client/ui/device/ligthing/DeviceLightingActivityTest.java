package com.xg.smartbed.client.ui.device.ligthing;

import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.SeekBar;

import com.base.common.db.model.MySelfInfo;
import com.google.gson.JsonObject;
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
public class DeviceLightingActivityTest {

    static JsonObject light() {
        JsonObject cmd = Baby.sent("ACTION_CMD_RECEIVER");
        assertEquals("7", cmd.get("cmdType").getAsString());
        return cmd.getAsJsonObject("light");
    }

    @Test
    public void showsTheBedsLightAndSwitchesDimsAndColoursIt() {
        MySelfInfo.getInstance().setLightInfo("{\"mode\":\"2\",\"status\":1,\"liangdu\":60,\"index\":2}"); // as the bed reported it
        DeviceLightingActivity a = Robolectric.buildActivity(DeviceLightingActivity.class).setup().get();
        Http.await(() -> Baby.text(a, R.id.btn_open).equals("关灯"));
        SeekBar bar = a.findViewById(R.id.seekbar_lighting);
        assertEquals(60, bar.getProgress());
        assertEquals(0xFF0000FF, ((ColorDrawable) a.findViewById(R.id.ll_light).getBackground()).getColor());

        a.findViewById(R.id.btn_open).performClick();
        assertEquals("{\"mode\":\"2\",\"status\":0,\"liangdu\":0,\"index\":0}", light().toString());
        bar.setProgress(30);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertEquals("{\"mode\":\"1\",\"status\":1,\"liangdu\":30,\"index\":0}", light().toString());
        BitView wheel = a.findViewById(R.id.img_lunpan);
        float x = wheel.getWidth() * 0.75f, y = wheel.getHeight() / 2f; // right of the centre: the 2nd sector
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        assertEquals(1, light().get("index").getAsInt());
        assertEquals(0xFFFF0000, ((ColorDrawable) a.findViewById(R.id.ll_light).getBackground()).getColor());
    }

    @Test
    public void picksATimedSwitchOff() {
        DeviceLightingActivity a = Robolectric.buildActivity(DeviceLightingActivity.class).setup().get();
        a.findViewById(R.id.text_timing_close).performClick();
        ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.listView);
        list.performItemClick(null, 1, 1);
        assertEquals("1小时", Baby.text(a, R.id.text_timing_close));
        assertEquals(2, a.findViewById(R.id.text_timing_close).getTag());
    }
}
