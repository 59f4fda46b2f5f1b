package com.xg.smartbed.client.ui.device;

import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.xg.smartbed.Http;
import com.xg.smartbed.R;
import com.xg.smartbed.Session;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeviceProfilesSettingActivityTest {

    static CheckBox shaker(DeviceProfilesSettingActivity a) {
        ListView list = a.findViewById(R.id.listview);
        Http.await(() -> list.getAdapter().getCount() == 3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // a frame lays the rows out
        return list.getChildAt(0).findViewById(R.id.checkbox_yaochuang1);
    }

    @Test
    public void savesTheEditedScenesAndShowsThemNextTime() {
        Session.server();
        DeviceProfilesSettingActivity a = Robolectric.buildActivity(DeviceProfilesSettingActivity.class).setup().get();
        CheckBox box = shaker(a);
        boolean was = box.isChecked();
        box.performClick();
        a.findViewById(R.id.text_back).performClick();
        Http.await(a::isFinishing);
        assertEquals("设置保存成功", Baby.toast());
        boolean saved = false;
        for (JsonElement e : Session.call("eUserDetails/queryUserSceneModeSettings").getAsJsonArray("data")) {
            saved |= e.getAsJsonObject().get("name").getAsString().equals("appease1")
                    && e.getAsJsonObject().get("shaker").getAsInt() == (was ? 0 : 1);
        }
        assertTrue(saved);

        DeviceProfilesSettingActivity again = Robolectric.buildActivity(DeviceProfilesSettingActivity.class).setup().get();
        assertEquals(!was, shaker(again).isChecked());
        again.findViewById(R.id.text_back).performClick(); // unchanged: closes at once
        assertTrue(again.isFinishing());
    }
}
