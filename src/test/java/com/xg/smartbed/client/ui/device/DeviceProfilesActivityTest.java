/*
 * Starts the sleep scene from the profiles screen and ends two running scenes. The end helper
 * reports a running mode through MySelfInfo, waits for its tile to show 结束, then confirms the
 * dialog. Each step checks the command broadcast; last, the settings screen is opened.
 */
package com.xg.smartbed.client.ui.device;

import com.xg.smartbed.*;

import org.junit.Test;

public class DeviceProfilesActivityTest extends DeviceScreens {

    /** The bed reports a running mode; its tile, once confirmed, ends it. */
    static void end(DeviceProfilesActivity a, int mode, int tile, int label) {
        // The screen watches this scene info and relabels the running mode's tile.
        me().setSceneInfo("{\"mode\":" + mode + "}");
        await(() -> text(a, label).equals("结束"));
        click(a, tile);
        dialog().findViewById(R.id.dialogLeftBtn).performClick();
        // status 0 ends the mode; the tile alone sends mode 2 with status 1 to start it.
        assertEquals("{\"mode\":" + mode + ",\"status\":0,\"action\":\"1\"}", sent("ACTION_CMD_RECEIVER").get("sceneMode").toString());
    }

    @Test
    public void startsAndEndsModes() {
        DeviceProfilesActivity a = open(DeviceProfilesActivity.class);
        click(a, R.id.rl_mode_sleep);
        assertEquals("{\"cmdType\":\"5\",\"sceneMode\":{\"mode\":2,\"status\":1,\"action\":\"1\"}}", sent("ACTION_CMD_RECEIVER").toString());
        end(a, 3, R.id.rl_mode_pacify, R.id.text_pacify);
        end(a, 1, R.id.rl_mode_accompany, R.id.text_accompany); // the dialog is built once
        click(a, R.id.topRightButton);
        assertEquals(DeviceProfilesSettingActivity.class.getName(), started(a));
    }
}
