package com.xg.smartbed.client.ui.device;

import android.content.Intent;

import com.xg.smartbed.R;
import com.xg.smartbed.client.ui.assistant.CommonWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class XGAboutActivityTest {

    @Test
    public void opensTheAgreementAndTheWebsite() {
        XGAboutActivity a = Robolectric.buildActivity(XGAboutActivity.class).setup().get();
        a.findViewById(R.id.text_shengming).performClick();
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(CommonWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(a.getString(R.string.product_xieyi), web.getStringExtra("loadingUrl"));

        a.findViewById(R.id.text_webpage).performClick();
        Intent site = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("http://www.smartbed.example", site.getDataString());
    }
}
