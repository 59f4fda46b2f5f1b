/*
 * Drives the bed shake setting screen from an empty saved setting, which the screen treats as time
 * 5 and rate 3. Minus is pressed past the lower bound, then plus, then rate 5 is picked before
 * leaving. The checks cover the shown time, the warning toast, result code 100, a notify broadcast
 * and the stored setting.
 */
package com.xg.smartbed.client.ui.device.bed;

import com.xg.smartbed.*;
import com.xg.smartbed.client.ui.device.DeviceScreens;

import org.junit.Test;

public class DeviceBedShakeSettingActivityTest extends DeviceScreens {

    @Test
    public void keepsTheTimeInBoundsAndSavesTheDefaults() {
        int id = create(1);
        me().getCurrentBabyDevice().getbBabyBed().setTableSetting(""); // none saved: time 5, rate 3
        DeviceBedShakeSettingActivity a = open(DeviceBedShakeSettingActivity.class);
        // From the default 5, four presses reach 1. The fifth must be refused and answered with
        // the minimum toast rather than going to 0.
        for (int i = 0; i < 5; i++) {
            click(a, R.id.text_minus);
        }
        assertEquals("1 最少1分钟", text(a, R.id.text_time) + " " + toast());
        click(a, R.id.text_plus);
        click(a, R.id.radio_5);
        click(a, R.id.topBackButtonLayout);
        await(a::isFinishing);
        assertEquals(100, result(a));
        assertNotNull(sent("ACTION_NOTIFY_RECEIVER"));
        // The stored setting is matched as escaped JSON text. One plus press from 1 gives time 2,
        // and the radio pick gives rate 5.
        assertTrue(equipment(id).toString().contains("rate\\\":5,\\\"time\\\":2"));
    }
}
