package com.xg.smartbed.client.ui.device;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.LinearLayout;

import com.xg.smartbed.R;
import com.xg.smartbed.client.bean.user.NoWatchTimeItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeviceNoWatchTimeAddActivityTest {

    @Test
    public void picksTimesAndWeekdaysAndReturnsThePeriod() {
        DeviceNoWatchTimeAddActivity a = Robolectric.buildActivity(DeviceNoWatchTimeAddActivity.class).setup().get();
        a.findViewById(R.id.btn_confirm).performClick();
        assertEquals("请选择重复日期", Baby.toast());
        assertFalse(a.isFinishing());

        a.findViewById(R.id.text_time_start).performClick();
        TimePickerDialog d = (TimePickerDialog) ShadowDialog.getLatestDialog();
        d.updateTime(21, 5);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        LinearLayout week = a.findViewById(R.id.ll_week);
        week.getChildAt(0).performClick();
        week.getChildAt(6).performClick();
        a.findViewById(R.id.btn_confirm).performClick();

        assertEquals(100, shadowOf(a).getResultCode());
        NoWatchTimeItem item = (NoWatchTimeItem) shadowOf(a).getResultIntent().getSerializableExtra("data");
        assertEquals("21:05", item.getStartTime());
        assertEquals("06:00", item.getEndTime());
        assertEquals(Arrays.asList(0, 6), item.getDate());
        assertEquals(1, item.getIswitch());
    }
}
