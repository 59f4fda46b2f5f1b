package com.xg.smartbed.client.ui.device.bed;

import com.base.common.db.model.MySelfInfo;
import com.xg.smartbed.Http;
import com.xg.smartbed.R;
import com.xg.smartbed.client.ui.device.Baby;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeviceBedShakeSettingActivityTest {

    @Test
    public void savesTheDefaultTimeAndRateAndSyncsTheBed() {
        int id = Baby.create(1).getbBaby().getbBabyId();
        DeviceBedShakeSettingActivity a = Robolectric.buildActivity(DeviceBedShakeSettingActivity.class).setup().get();
        assertEquals("15", Baby.text(a, R.id.text_time));
        a.findViewById(R.id.text_plus).performClick();
        a.findViewById(R.id.radio_5).performClick();
        a.findViewById(R.id.topBackButtonLayout).performClick();
        Http.await(a::isFinishing);

        assertEquals(100, shadowOf(a).getResultCode());
        assertEquals("1", Baby.sent("ACTION_NOTIFY_RECEIVER").getAsJsonObject("syncSetting").get("action").getAsString());
        String saved = Baby.call("bBaby/queryEquipmentList", "bBabyId", "" + id).getAsJsonObject("data")
                .getAsJsonObject("bBabyBed").get("tableSetting").getAsString();
        assertTrue(saved, saved.contains("\"rate\":5") && saved.contains("\"time\":16"));
    }

    @Test
    public void timeStaysWithinBoundsAndNoSettingStartsFromTheDefaults() {
        Baby.create(1).getbBabyBed().setTableSetting("");
        DeviceBedShakeSettingActivity a = Robolectric.buildActivity(DeviceBedShakeSettingActivity.class).setup().get();
        assertEquals("5", Baby.text(a, R.id.text_time));
        for (int i = 0; i < 5; i++) {
            a.findViewById(R.id.text_minus).performClick();
        }
        assertEquals("1", Baby.text(a, R.id.text_time));
        assertEquals("最少1分钟", Baby.toast());
        a.findViewById(R.id.text_plus).performClick();
        a.findViewById(R.id.text_plus).performClick();
        a.findViewById(R.id.text_plus).performClick();
        a.findViewById(R.id.text_plus).performClick();
        a.findViewById(R.id.topBackButtonLayout).performClick(); // back at the default 5: nothing to save
        assertTrue(a.isFinishing());
        assertNull(Baby.sent("ACTION_NOTIFY_RECEIVER"));
        assertNotNull(MySelfInfo.getInstance().getCurrentBabyDevice());
    }
}
