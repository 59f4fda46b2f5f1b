package com.xg.smartbed.client.ui.device;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.base.common.util.SharedPreferencesUtil;
import com.xg.smartbed.Http;
import com.xg.smartbed.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeviceBleUpgradeActivityTest {

    /** What TaskService broadcasts while it stops the collection and upgrades the mattress. */
    static void service(String action, int progress) {
        Context app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(action).putExtra("data", progress));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void upgradesTheMattressFirmwareAndReportsTheEdition() {
        int id = Baby.create(2).getbBaby().getbBabyId();
        SharedPreferencesUtil.getInstance(null).saveString("MATTRESS_FIRMWARE",
                Baby.call("appManage/queryFirmwareEdition", "type", "2").toString());
        Intent start = new Intent(RuntimeEnvironment.getApplication(), DeviceBleUpgradeActivity.class).putExtra("deviceType", 2);
        DeviceBleUpgradeActivity a = Robolectric.buildActivity(DeviceBleUpgradeActivity.class, start).setup().get();
        assertFalse(a.findViewById(R.id.text_upgrade_status).isEnabled());
        a.findViewById(R.id.text_collect_status).performClick();
        assertNotNull(Baby.sent("ACTION_DEVICE_BLE_UPGRADE"));
        shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
        service("ACTION_DEVICE_MATTRESS_COLLECT_STATUS", 0);
        assertEquals("采集已关闭", Baby.text(a, R.id.text_collect_status));

        a.findViewById(R.id.text_upgrade_status).performClick();
        assertNotNull(Baby.sent("ACTION_DEVICE_BLE_UPGRADE"));
        service("ACTION_DEVICE_BLE_UPGRADE_PROGRESS", 40);
        assertEquals("升级进度:40%", Baby.text(a, R.id.text_upgrade_progress));
        a.findViewById(R.id.topBackButtonLayout).performClick();
        assertEquals("蓝牙升级中,请升级完成后退出", Baby.toast());
        assertFalse(a.isFinishing());

        service("ACTION_DEVICE_BLE_UPGRADE_PROGRESS", 100);
        assertEquals("升级完成", Baby.text(a, R.id.text_upgrade_status));
        Http.await(() -> "1.2".equals(Baby.call("bBaby/queryEquipmentList", "bBabyId", "" + id)
                .getAsJsonObject("data").getAsJsonObject("eMattress").get("firmwareEdition").getAsString()));
        Http.await(() -> { a.findViewById(R.id.topBackButtonLayout).performClick(); return a.isFinishing(); });
        assertEquals(100, shadowOf(a).getResultCode());
    }
}
