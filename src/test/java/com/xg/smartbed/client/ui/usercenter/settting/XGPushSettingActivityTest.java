/*
 * Checks that the push-sound checkbox is saved on the server. Each click must show the success
 * toast and flip the user's pushSoundSwitch, first to 1 and then back to 0.
 */
package com.xg.smartbed.client.ui.usercenter.settting;

import android.widget.CheckBox;

import com.xg.smartbed.R;
import com.xg.smartbed.Session;
import com.xg.smartbed.client.ui.usercenter.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class XGPushSettingActivityTest {

    @Test
    public void pushSoundSwitchIsSavedOnTheServer() {
        Session.login();
        XGPushSettingActivity a = Ui.open(XGPushSettingActivity.class);
        CheckBox audio = a.findViewById(R.id.cb_push_audio);
        audio.performClick();
        Ui.toast("修改成功");
        assertEquals(1, Ui.serverUser().get("pushSoundSwitch").getAsInt());
        // Clearing the earlier toasts makes the second success toast prove the second click, not
        // repeat the first.
        ShadowToast.reset();
        audio.performClick();
        Ui.toast("修改成功");
        assertEquals(0, Ui.serverUser().get("pushSoundSwitch").getAsInt());
    }
}
