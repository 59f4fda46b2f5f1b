package com.xg.smartbed.client.ui.device.bed;

import android.content.Intent;

import com.base.common.db.model.MySelfInfo;
import com.xg.smartbed.Http;
import com.xg.smartbed.R;
import com.xg.smartbed.client.ui.device.Baby;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeviceBedShakeActivityTest {

    @Test
    public void startsTheSwayFollowsTheBedAndChangesTheRateWhileSwaying() {
        Baby.create(1);
        DeviceBedShakeActivity a = Robolectric.buildActivity(DeviceBedShakeActivity.class).setup().get();
        assertEquals("15", Baby.text(a, R.id.text_time_value)); // the bed's saved default
        a.findViewById(R.id.text_switch).performClick();
        assertEquals("{\"cmdType\":\"1\",\"sway\":{\"action\":\"1\",\"status\":1,\"rate\":3,\"time\":15,\"timeProgress\":0}}",
                Baby.sent("ACTION_CMD_RECEIVER").toString());

        MySelfInfo.getInstance().setSwayInfo("{\"status\":1,\"rate\":3,\"time\":15,\"timeProgress\":90}"); // as the bed reports it
        Http.await(() -> Baby.text(a, R.id.text_switch).equals("停止"));
        assertEquals("13:30", Baby.text(a, R.id.text_time_progress));
        a.findViewById(R.id.text_level_plus).performClick();
        assertEquals("{\"action\":\"2\",\"status\":1,\"rate\":4,\"time\":15,\"timeProgress\":90}",
                Baby.sent("ACTION_CMD_RECEIVER").getAsJsonObject("sway").toString());
        assertEquals("4", Baby.text(a, R.id.text_level_value));
    }

    @Test
    public void anActiveSceneModeIsEndedFirst() {
        Baby.create(1);
        MySelfInfo.getInstance().setSceneInfo("{\"mode\":2,\"status\":1}");
        DeviceBedShakeActivity a = Robolectric.buildActivity(DeviceBedShakeActivity.class).setup().get();
        a.findViewById(R.id.text_switch).performClick();
        assertNull(Baby.sent("ACTION_CMD_RECEIVER"));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogLeftBtn).performClick();
        assertEquals("{\"cmdType\":\"5\",\"sceneMode\":{\"mode\":2,\"status\":0,\"action\":\"1\"}}",
                Baby.sent("ACTION_CMD_RECEIVER").toString());
    }

    @Test
    public void onlyTheAdminOpensTheSettingsAndTheirSaveReloadsTheBed() {
        Baby.create(1);
        DeviceBedShakeActivity a = Robolectric.buildActivity(DeviceBedShakeActivity.class).setup().get();
        ShadowActivity s = shadowOf(a);
        a.findViewById(R.id.topRightButton).performClick();
        Intent next = s.getNextStartedActivity();
        assertEquals(DeviceBedShakeSettingActivity.class.getName(), next.getComponent().getClassName());
        MySelfInfo.getInstance().setCurrentBabyDevice(null);
        s.receiveResult(next, 100, null);
        Http.await(() -> MySelfInfo.getInstance().getCurrentBabyDevice() != null);

        MySelfInfo.getInstance().setCurrentBabyManageId("0"); // a member who is not the admin
        DeviceBedShakeActivity member = Robolectric.buildActivity(DeviceBedShakeActivity.class).setup().get();
        member.findViewById(R.id.topRightButton).performClick();
        assertNull(shadowOf(member).getNextStartedActivity());
    }
}
