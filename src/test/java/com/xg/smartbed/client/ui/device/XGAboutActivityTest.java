/*
 * Checks that the agreement link starts a screen loaded with the agreement URL string. The website
 * link must start an intent whose data is the site address.
 */
package com.xg.smartbed.client.ui.device;

import com.xg.smartbed.*;

import org.junit.Test;

import static org.robolectric.Shadows.shadowOf;

public class XGAboutActivityTest extends DeviceScreens {

    @Test
    public void opensAgreementAndWebsite() {
        XGAboutActivity a = open(XGAboutActivity.class);
        click(a, R.id.text_shengming);
        assertEquals(a.getString(R.string.product_xieyi), shadowOf(a).getNextStartedActivity().getStringExtra("loadingUrl"));
        click(a, R.id.text_webpage);
        assertEquals("http://www.smartbed.example", shadowOf(a).getNextStartedActivity().getDataString());
    }
}
