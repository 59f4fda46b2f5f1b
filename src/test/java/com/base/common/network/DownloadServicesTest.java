/*
 * Starts DownloadServices the way the upgrade flow does: an intent with a downloadUrl extra, then
 * startCommand, then a wait until the service stops itself. Each test then reads the outcome from
 * notification id 1 and from the next activity started on the application. A good download ends in
 * an install request for smartbed.apk. A failed one shows only a failure text, and a start with no
 * intent stops at once.
 */
package com.base.common.network;

import android.app.Notification;
import android.app.Service;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.xg.smartbed.Http;
import com.xg.smartbed.R;
import com.xg.smartbed.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadServicesTest {

    /** Starts the service as UpgradeManager does and waits until it stops itself. */
    private static DownloadServices start(String url) {
        // Session.server() is called before the intent is built, as in the other network tests
        // here, so the download has a server to reach.
        Session.server();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DownloadServices.class).putExtra("downloadUrl", url);
        ServiceController<DownloadServices> controller = Robolectric.buildService(DownloadServices.class, intent);
        // startCommand passes no flags and start id 1. The service keeps working after it returns,
        // so results are read only once it has stopped itself.
        DownloadServices service = controller.create().startCommand(0, 1).get();
        Http.await(() -> shadowOf(service).isStoppedBySelf());
        return service;
    }

    /** The text line of the download notification, as the status bar shows it. */
    private static String notificationText(Context context) {
        // Id 1 is the notification the service posts its result under. Its text sits in a
        // RemoteViews layout, so the layout is inflated into a throwaway FrameLayout to reach the
        // TextView.
        Notification n = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(1);
        return ((TextView) n.contentView.apply(context, new FrameLayout(context)).findViewById(R.id.notification_text))
                .getText().toString();
    }

    @Test
    public void downloadsTheApkThenOffersItForInstall() {
        DownloadServices service = start("https://babyhealth-app.oss-cn-shenzhen.aliyuncs.com/smartbed-1.1.0.apk");

        assertEquals("下载完成，请点击安装！", notificationText(service));
        // The install prompt is an ACTION_VIEW intent with the APK MIME type, and its data path
        // points at the downloaded file.
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        assertEquals("smartbed.apk", apk.getName());
        // A non-empty file shows the body was written, not just created.
        assertTrue(apk.length() > 0);
    }

    @Test
    public void aFailedDownloadSaysSo() {
        DownloadServices service = start("https://babyhealth-app.oss-cn-shenzhen.aliyuncs.com/missing.apk");

        assertEquals("文件下载失败！", notificationText(service));
        // No started activity means no install was offered for the missing file.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aRestartWithNoIntentStopsTheService() { // as after the process was killed mid-download
        DownloadServices service = Robolectric.buildService(DownloadServices.class).create().get();
        // A null intent carries no URL, so the service must return START_NOT_STICKY and stop
        // itself, leaving the system no reason to restart it.
        assertEquals(Service.START_NOT_STICKY, service.onStartCommand(null, 0, 1));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
