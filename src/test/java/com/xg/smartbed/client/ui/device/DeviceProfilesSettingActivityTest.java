/*
 * Flips the first scene's shaker box and saves with back, expecting the success toast. It then
 * checks that a reopened screen shows the flipped state. A new account must still see the original
 * state.
 */
package com.xg.smartbed.client.ui.device;

import android.widget.*;

import com.xg.smartbed.*;

import org.junit.Test;

public class DeviceProfilesSettingActivityTest extends DeviceScreens {

    /**
     * Waits until the scenes load into three rows, then returns the first row's shaker box.
     */
    static CheckBox shaker(DeviceProfilesSettingActivity a) {
        ListView list = a.findViewById(R.id.listview);
        await(() -> list.getAdapter().getCount() == 3);
        return row(list, 0).findViewById(R.id.checkbox_yaochuang1);
    }

    @Test
    public void savesTheScenes() {
        Session.login();
        DeviceProfilesSettingActivity a = open(DeviceProfilesSettingActivity.class);
        // The start state comes from the server, so the test compares against it rather than a
        // fixed value.
        boolean was = shaker(a).isChecked();
        shaker(a).performClick();
        click(a, R.id.text_back);
        await(a::isFinishing);
        assertEquals("设置保存成功", toast());
        assertEquals(!was, shaker(open(DeviceProfilesSettingActivity.class)).isChecked());
        Session.login(); // another account has its own scenes
        assertEquals(was, shaker(open(DeviceProfilesSettingActivity.class)).isChecked());
    }
}
