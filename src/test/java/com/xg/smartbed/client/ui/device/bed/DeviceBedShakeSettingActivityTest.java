package com.xg.smartbed.client.ui.device.bed;

import com.xg.smartbed.*;
import com.xg.smartbed.client.ui.device.DeviceScreens;

import org.junit.Test;

import static org.robolectric.Shadows.shadowOf;


public class DeviceBedShakeSettingActivityTest extends DeviceScreens {

    @Test
    public void savesTheDefaults() {
        int id = create(1);
        DeviceBedShakeSettingActivity a = open(DeviceBedShakeSettingActivity.class);
        click(a, R.id.text_plus);
        click(a, R.id.radio_5);
        click(a, R.id.topBackButtonLayout);
        await(a::isFinishing);
        assertEquals(100, shadowOf(a).getResultCode());
        assertNotNull(sent("ACTION_NOTIFY_RECEIVER"));
        assertTrue(equipment(id).toString().contains("rate\\\":5,\\\"time\\\":16"));
    }

    @Test
    public void boundsAndDefaults() {
        create(1);
        me().getCurrentBabyDevice().getbBabyBed().setTableSetting("");
        DeviceBedShakeSettingActivity a = open(DeviceBedShakeSettingActivity.class);
        for (int i = 0; i < 5; i++) {
            click(a, R.id.text_minus);
        }
        assertEquals("1 最少1分钟", text(a, R.id.text_time) + " " + toast()); // from the default 5
    }
}
