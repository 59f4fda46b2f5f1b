/*
 * Opens the user info screen with the user record that login saved locally, passed in as the
 * "userinfo" extra, and checks that it shows the nickname the server holds.
 */
package com.xg.smartbed.client.ui.usercenter;

import android.content.Intent;

import com.base.common.db.dao.UserInfoDAO;
import com.xg.smartbed.R;
import com.xg.smartbed.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {

    @Test
    public void showsMyName() {
        Session.login();
        // The record comes from the local database, so it only exists after `Session.login()` has
        // stored it.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class)
                .putExtra("userinfo", new UserInfoDAO(RuntimeEnvironment.getApplication()).getUserInfo());
        UserInfoActivity a = Robolectric.buildActivity(UserInfoActivity.class, i).setup().get();
        assertEquals(Ui.serverUser().get("nickname").getAsString(), Ui.text(a, R.id.text_nickname));
    }
}
