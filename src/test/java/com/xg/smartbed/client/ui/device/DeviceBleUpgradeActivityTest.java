/*
 * Runs a mattress firmware upgrade on the Bluetooth upgrade screen. The firmware details are
 * seeded from the server, and the app's service is faked with broadcasts. Back is refused
 * mid-upgrade. Once progress reports 100, the screen closes with 100 and the server holds the new
 * edition.
 */
package com.xg.smartbed.client.ui.device;

import android.content.Intent;

import com.xg.smartbed.*;

import org.junit.Test;

public class DeviceBleUpgradeActivityTest extends DeviceScreens {

    @Test
    public void upgradesTheMattress() {
        // Kind 2 is the mattress.
        int id = create(2);
        // The screen reads the firmware offer from this preference, so it is stored before the
        // screen opens.
        pref("MATTRESS_FIRMWARE", call("appManage/queryFirmwareEdition", "type", "2").toString());
        DeviceBleUpgradeActivity a = open(DeviceBleUpgradeActivity.class, "deviceType", 2);
        click(a, R.id.text_collect_status);
        assertNotNull(sent("ACTION_DEVICE_BLE_UPGRADE"));
        // Stands in for the service reporting the mattress collect status, which lets the upgrade
        // start.
        service(new Intent("ACTION_DEVICE_MATTRESS_COLLECT_STATUS"));
        click(a, R.id.text_upgrade_status);
        service(new Intent("ACTION_DEVICE_BLE_UPGRADE_PROGRESS").putExtra("data", 40));
        assertEquals("升级进度:40%", text(a, R.id.text_upgrade_progress));
        click(a, R.id.topBackButtonLayout);
        // Progress is 40, below 100, so leaving is refused.
        assertEquals("蓝牙升级中,请升级完成后退出", toast());
        service(new Intent("ACTION_DEVICE_BLE_UPGRADE_PROGRESS").putExtra("data", 100));
        await(() -> {
            click(a, R.id.topBackButtonLayout); // held while the edition is reported
            return a.isFinishing();
        });
        assertEquals(100, result(a));
        // The same "1.2" edition that the firmware query offers.
        assertEquals("1.2", equipment(id).getAsJsonObject("eMattress").get("firmwareEdition").getAsString());
    }
}
