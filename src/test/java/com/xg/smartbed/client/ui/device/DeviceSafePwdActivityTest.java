package com.xg.smartbed.client.ui.device;

import com.xg.smartbed.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class DeviceSafePwdActivityTest {

    @Test
    public void showsTheSafetyCodePageAndGoesBack() {
        DeviceSafePwdActivity a = Robolectric.buildActivity(DeviceSafePwdActivity.class).setup().get();
        assertEquals("安全码设置", Baby.text(a, R.id.title));
        a.findViewById(R.id.topBackButtonLayout).performClick();
        assertTrue(a.isFinishing());
    }
}
