/*
 * Checks that the safe-code screen shows its title and closes on back.
 */
package com.xg.smartbed.client.ui.device;

import com.xg.smartbed.*;

import org.junit.Test;

public class DeviceSafePwdActivityTest extends DeviceScreens {

    @Test
    public void showsThePageAndGoesBack() {
        DeviceSafePwdActivity a = open(DeviceSafePwdActivity.class);
        assertEquals("安全码设置", text(a, R.id.title));
        click(a, R.id.topBackButtonLayout);
        assertTrue(a.isFinishing());
    }
}
