/*
 * Checks the add-period screen. Confirm is refused until a repeat day is chosen. A picked start
 * time and the seventh week cell come back as the result's period.
 */
package com.xg.smartbed.client.ui.device;

import android.app.TimePickerDialog;
import android.widget.LinearLayout;

import com.base.common.network.JsonHelper;
import com.xg.smartbed.*;

import org.junit.Test;

import static org.robolectric.Shadows.shadowOf;

public class DeviceNoWatchTimeAddActivityTest extends DeviceScreens {

    @Test
    public void returnsThePickedPeriod() {
        DeviceNoWatchTimeAddActivity a = open(DeviceNoWatchTimeAddActivity.class);
        click(a, R.id.btn_confirm);
        assertEquals("请选择重复日期", toast());
        click(a, R.id.text_time_start);
        TimePickerDialog d = (TimePickerDialog) dialog();
        // 21:05 becomes "21:05" in the result.
        d.updateTime(21, 5);
        d.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
        toast(); // lets the picker report
        ((LinearLayout) a.findViewById(R.id.ll_week)).getChildAt(6).performClick();
        click(a, R.id.btn_confirm);
        assertEquals(100, result(a));
        // "06:00" is the end time left as the screen set it, since only the start was picked.
        assertEquals("{\"startTime\":\"21:05\",\"endTime\":\"06:00\",\"date\":[6],\"iswitch\":1}",
                JsonHelper.getJson(shadowOf(a).getResultIntent().getSerializableExtra("data")));
    }
}
