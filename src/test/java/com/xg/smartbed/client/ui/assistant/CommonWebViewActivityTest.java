/*
 * Opens CommonWebViewActivity with the user agreement URL from resources and checks that the
 * WebView was given Session.server()'s base URL plus "/agreement.html". It then fetches that page
 * over HTTP and expects it to contain "用户协议".
 */
package com.xg.smartbed.client.ui.assistant;

import android.content.Intent;
import android.webkit.WebView;
import com.xg.smartbed.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CommonWebViewActivityTest {

    @Test
    public void userAgreementIsLoaded() throws Exception {
        Session.server();
        String url = RuntimeEnvironment.getApplication().getString(R.string.product_xieyi);
        CommonWebViewActivity a = Robolectric.buildActivity(CommonWebViewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CommonWebViewActivity.class).putExtra("loadingUrl", url)).setup().get();
        // The shadow WebView only records the last URL it was given.
        String loaded = shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadedUrl();
        assertEquals(Session.server().baseUrl() + "/agreement.html", loaded);
        // The page is fetched directly to check that the recorded URL actually serves the
        // agreement.
        try (InputStream in = new URL(loaded).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("用户协议"));
        }
    }
}
