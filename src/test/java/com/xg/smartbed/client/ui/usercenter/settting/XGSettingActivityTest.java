/*
 * Tests the settings screen. Logout must clear the app code and the stored user, send
 * ACTION_NOT_LOGINED as the last broadcast and close the screen. Each of four rows must start its
 * own screen.
 */
package com.xg.smartbed.client.ui.usercenter.settting;

import android.content.Intent;

import com.base.common.db.dao.UserInfoDAO;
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

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class XGSettingActivityTest {

    /**
     * Built before any login; the row test uses it as is, and the logout test replaces it after
     * logging in.
     */
    XGSettingActivity a = Ui.open(XGSettingActivity.class);

    @Test
    public void logoutClearsTheSessionAndTellsTheApp() {
        Session.login();
        // Reopened so the screen is built on the logged-in session.
        a = Ui.open(XGSettingActivity.class);
        Ui.tap(a, R.id.exit_account);

        assertEquals("", Ui.appCode());
        assertNull(new UserInfoDAO(a).getUserInfo());
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The logout broadcast must be the most recent one sent.
        assertEquals("ACTION_NOT_LOGINED", sent.get(sent.size() - 1).getAction());
        assertTrue(a.isFinishing());
    }

    @Test
    public void eachRowOpensItsScreen() {
        // Rows and screens are paired by index, so a new row needs an entry at the same place in
        // both arrays.
        int[] rows = {R.id.rl_about_xg, R.id.rl_update_pwd, R.id.rl_push, R.id.rl_feedback};
        Class<?>[] screens = {XGAboutActivity.class, UserUpdatePasswordActivity.class, XGPushSettingActivity.class,
                XGFeedbackStep1Activity.class};
        for (int i = 0; i < rows.length; i++) {
            Ui.tap(a, rows[i]);
            assertEquals(screens[i].getName(), Ui.started(a));
        }
    }
}
