package com.xg.smartbed.client.ui.device;

import android.view.View;

import com.base.common.db.model.MySelfInfo;
import com.google.gson.JsonObject;
import com.xg.smartbed.Http;
import com.xg.smartbed.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeviceProfilesActivityTest {

    @Test
    public void startsAModeAndEndsTheActiveOneAfterConfirming() {
        DeviceProfilesActivity a = Robolectric.buildActivity(DeviceProfilesActivity.class).setup().get();
        a.findViewById(R.id.rl_mode_sleep).performClick();
        assertEquals("{\"cmdType\":\"5\",\"sceneMode\":{\"mode\":2,\"status\":1,\"action\":\"1\"}}",
                Baby.sent("ACTION_CMD_RECEIVER").toString());

        MySelfInfo.getInstance().setSceneInfo("{\"mode\":3,\"status\":1}"); // the bed reports pacify running
        Http.await(() -> Baby.text(a, R.id.text_pacify).equals("结束"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.profiles_sleep_mask).getVisibility());
        a.findViewById(R.id.rl_mode_sleep).performClick();
        assertNull(ShadowDialog.getLatestDialog());
        a.findViewById(R.id.rl_mode_pacify).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogLeftBtn).performClick();
        JsonObject end = Baby.sent("ACTION_CMD_RECEIVER").getAsJsonObject("sceneMode");
        assertEquals(3, end.get("mode").getAsInt());
        assertEquals(0, end.get("status").getAsInt());

        MySelfInfo.getInstance().setSceneInfo("{\"mode\":1,\"status\":1}"); // the dialog ends the mode now running
        Http.await(() -> Baby.text(a, R.id.text_accompany).equals("结束"));
        a.findViewById(R.id.rl_mode_accompany).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogLeftBtn).performClick();
        assertEquals(1, Baby.sent("ACTION_CMD_RECEIVER").getAsJsonObject("sceneMode").get("mode").getAsInt());
    }

    @Test
    public void settingsButtonOpensTheSceneSettings() {
        DeviceProfilesActivity a = Robolectric.buildActivity(DeviceProfilesActivity.class).setup().get();
        a.findViewById(R.id.topRightButton).performClick();
        assertEquals(DeviceProfilesSettingActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
