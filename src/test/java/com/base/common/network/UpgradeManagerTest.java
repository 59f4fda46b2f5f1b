/*
 * Runs the version check from the settings screen: tapping the app-version row asks the server for
 * the latest version. When the latest version is newer, a dialog offers it. Its right button
 * closes the dialog without starting a service and marks the row with the new version. Its left
 * button starts DownloadServices with the APK URL. When it is not newer, no dialog appears and the
 * row says the app is current. The installed versionName is changed in place between checks to
 * exercise the comparison.
 */
package com.base.common.network;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.xg.smartbed.Http;
import com.xg.smartbed.R;
import com.xg.smartbed.Session;
import com.xg.smartbed.client.ui.usercenter.settting.XGSettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The version check as the settings screen starts it (the server offers 1.1.0; the app is 1.0). */
@RunWith(RobolectricTestRunner.class)
public class UpgradeManagerTest {

    private XGSettingActivity settings;

    @Before
    public void setUp() {
        Session.server();
        settings = Robolectric.buildActivity(XGSettingActivity.class).setup().get();
    }

    /**
     * Runs one check and returns its dialog, or null when none appeared.
     */
    private Dialog check() {
        // The dialog shown before the tap is kept so that a dialog from an earlier check is not
        // taken for the new one.
        Dialog before = ShadowDialog.getLatestDialog();
        TextView version = (TextView) settings.findViewById(R.id.text_app_version);
        String text = version.getText().toString();
        settings.findViewById(R.id.rl_app_version).performClick();
        // A check ends either with a new dialog or with a changed row text. The changed text is
        // the only sign when the app is already current.
        Http.await(() -> ShadowDialog.getLatestDialog() != before || !text.contentEquals(version.getText()));
        return ShadowDialog.getLatestDialog() == before ? null : ShadowDialog.getLatestDialog();
    }

    @Test
    public void aNewerVersionIsOfferedLaterKeepsTheNoticeUpdateDownloadsItAndAnEqualVersionIsCurrent() {
        check().findViewById(R.id.dialogRightBtn).performClick();
        TextView version = (TextView) settings.findViewById(R.id.text_app_version);
        assertEquals("发现新版本V1.1.0", version.getText().toString());
        // Putting the update off must not start the download service.
        assertEquals(null, shadowOf(settings).getNextStartedService());

        Dialog dialog = check();
        assertEquals("发现新版本V1.1.0", ((TextView) dialog.findViewById(R.id.dialogTitle)).getText().toString());
        dialog.findViewById(R.id.dialogLeftBtn).performClick();
        assertFalse(dialog.isShowing());
        Intent download = shadowOf(settings).getNextStartedService();
        // The left button both closes the dialog and starts DownloadServices with the offered
        // APK's URL as the downloadUrl extra.
        assertEquals(DownloadServices.class.getName(), download.getComponent().getClassName());
        assertEquals("https://babyhealth-app.oss-cn-shenzhen.aliyuncs.com/smartbed-1.1.0.apk",
                download.getStringExtra("downloadUrl"));

        // versions compare number by number: 1.1.0 is not newer than 1.1 (nor than 1.1.0.0)
        shadowOf(settings.getPackageManager()).getInternalMutablePackageInfo(settings.getPackageName()).versionName = "1.1";
        // With 1.1 installed, the check opens no dialog and only rewrites the row text.
        assertEquals(null, check());
        assertEquals("当前已是最新版本", version.getText().toString());

        // a part that is not a number counts as 0: 1.0-beta is older than 1.1.0
        shadowOf(settings.getPackageManager()).getInternalMutablePackageInfo(settings.getPackageName()).versionName = "1.0-beta";
        // Here check() must return a dialog again, since 1.0-beta compares as older.
        assertEquals("发现新版本V1.1.0", ((TextView) check().findViewById(R.id.dialogTitle)).getText().toString());
    }
}
