package com.xg.smartbed.client.ui.usercenter.settting;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.base.common.db.dao.UserInfoDAO;
import com.base.common.network.DownloadServices;
import com.xg.smartbed.R;
import com.xg.smartbed.Session;
import com.xg.smartbed.client.ui.device.XGAboutActivity;
import com.xg.smartbed.client.ui.usercenter.Ui;
import com.xg.smartbed.client.ui.usercenter.UserUpdatePasswordActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static com.xg.smartbed.Http.await;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class XGSettingActivityTest {

    XGSettingActivity a = Ui.open(XGSettingActivity.class);

    @Test
    public void versionCheckOffersTheNewVersionAndDownloadsIt() {
        Session.server();
        Ui.tap(a, R.id.rl_app_version);
        await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("发现新版本V1.1.0", ((TextView) d.findViewById(R.id.dialogTitle)).getText().toString());
        d.findViewById(R.id.dialogRightBtn).performClick();
        assertEquals("发现新版本V1.1.0", Ui.text(a, R.id.text_app_version));

        Ui.tap(a, R.id.rl_app_version);
        await(() -> ShadowDialog.getLatestDialog() != d);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogLeftBtn).performClick();
        Intent download = shadowOf(a).getNextStartedService();
        assertEquals(DownloadServices.class.getName(), download.getComponent().getClassName());
        assertTrue(download.getStringExtra("downloadUrl").endsWith("/smartbed-1.1.0.apk"));
    }

    @Test
    public void logoutClearsTheSessionAndTellsTheApp() {
        Session.login();
        a = Ui.open(XGSettingActivity.class);
        Ui.tap(a, R.id.exit_account);

        assertEquals("", Ui.appCode());
        assertNull(new UserInfoDAO(a).getUserInfo());
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("ACTION_NOT_LOGINED", sent.get(sent.size() - 1).getAction());
        assertTrue(a.isFinishing());
    }

    @Test
    public void eachRowOpensItsScreen() {
        int[] rows = {R.id.rl_about_xg, R.id.rl_update_pwd, R.id.rl_push, R.id.rl_feedback};
        Class<?>[] screens = {XGAboutActivity.class, UserUpdatePasswordActivity.class, XGPushSettingActivity.class,
                XGFeedbackStep1Activity.class};
        for (int i = 0; i < rows.length; i++) {
            Ui.tap(a, rows[i]);
            assertEquals(screens[i].getName(), Ui.started(a));
        }
    }
}
