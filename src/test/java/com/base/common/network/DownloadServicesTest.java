package com.base.common.network;

import android.content.Intent;

import com.xg.smartbed.Http;
import com.xg.smartbed.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadServicesTest {

    @Test
    public void downloadsTheNewVersionAndOpensTheInstaller() {
        Session.server();
        Robolectric.buildService(DownloadServices.class, new Intent().putExtra("downloadUrl",
                "https://babyhealth-app.oss-cn-shenzhen.aliyuncs.com/smartbed-1.1.0.apk")).create().startCommand(0, 1);
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Http.await(() -> app.peekNextStartedActivity() != null);

        Intent install = app.getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(new File(install.getData().getPath()).length() > 0);
    }
}
