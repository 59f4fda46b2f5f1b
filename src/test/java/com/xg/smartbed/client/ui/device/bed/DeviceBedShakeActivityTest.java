/*
 * Runs the bed sway screen against a seeded bed, faking the bed's reports through MySelfInfo. It
 * checks the sway commands sent, the end-scene dialog and the admin-only settings link. Last, a
 * time changed while stopped must be sent on the next start.
 */
package com.xg.smartbed.client.ui.device.bed;

import android.content.Intent;
import android.os.Looper;

import com.xg.smartbed.*;
import com.xg.smartbed.client.ui.device.DeviceScreens;

import org.junit.Test;

import static org.robolectric.Shadows.shadowOf;

public class DeviceBedShakeActivityTest extends DeviceScreens {

    @Test
    public void swaysTheBed() throws Exception {
        // Kind 1 is the bed.
        create(1);
        DeviceBedShakeActivity a = open(DeviceBedShakeActivity.class);
        click(a, R.id.text_switch);
        assertEquals("{\"cmdType\":\"1\",\"sway\":{\"action\":\"1\",\"status\":1,\"rate\":3,\"time\":15,\"timeProgress\":0}}",
                sent("ACTION_CMD_RECEIVER").toString()); // the bed's saved time and rate
        me().setSwayInfo("{\"status\":1,\"rate\":3,\"time\":15,\"timeProgress\":90}"); // as the bed reports it
        // 15 minutes less 90 seconds shows 13:30 remaining.
        await(() -> text(a, R.id.text_time_progress).equals("13:30"));
        // Raises the rate from 3 to 4 and sends it as action "2".
        click(a, R.id.text_level_plus);
        assertEquals("{\"action\":\"2\",\"status\":1,\"rate\":4,\"time\":15,\"timeProgress\":90}",
                sent("ACTION_CMD_RECEIVER").get("sway").toString());
        me().setSceneInfo("{\"mode\":2}"); // a running scene mode is ended first
        click(a, R.id.text_switch);
        dialog().findViewById(R.id.dialogLeftBtn).performClick();
        assertEquals("{\"mode\":2,\"status\":0,\"action\":\"1\"}", sent("ACTION_CMD_RECEIVER").get("sceneMode").toString());

        click(a, R.id.topRightButton);
        assertEquals(DeviceBedShakeSettingActivity.class.getName(), started(a));
        me().setCurrentBabyDevice(null);
        shadowOf(a).receiveResult(new Intent(a, DeviceBedShakeSettingActivity.class), 100, null);
        await(() -> me().getCurrentBabyDevice() != null); // the saved settings reloaded
        me().setCurrentBabyManageId("0"); // a member who is not the admin
        DeviceBedShakeActivity member = open(DeviceBedShakeActivity.class);
        click(member, R.id.topRightButton);
        // A member gets no settings screen.
        assertNull(shadowOf(member).getNextStartedActivity());

        me().setSceneInfo("");
        me().setSwayInfo("{\"status\":0,\"rate\":3,\"time\":15,\"timeProgress\":0}"); // the bed has stopped
        // Once stopped, the switch invites a new sway.
        await(() -> text(a, R.id.text_switch).equals("点击摇床"));
        // Raises the time from 15 to 16 minutes.
        click(a, R.id.text_time_plus);
        Thread.sleep(1100); // a poll passes while stopped
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("16", text(a, R.id.text_time_value));
        click(a, R.id.text_switch);
        // The next start sends the changed time, 16.
        assertEquals(16, sent("ACTION_CMD_RECEIVER").getAsJsonObject("sway").get("time").getAsInt());
    }
}
