/*
 * Covers login: a successful login stores the user id, an app code and the local user record. A
 * wrong password shows an error and stores no session. The login button stays disabled until a
 * full mobile number and a six-character password are entered, and the register and reset links
 * open their screens.
 */
package com.xg.smartbed.client.ui.usercenter;

import com.base.common.db.dao.UserInfoDAO;
import com.base.common.db.model.MySelfInfo;
import com.xg.smartbed.R;
import com.xg.smartbed.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.xg.smartbed.client.ui.usercenter.Ui.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class UserLoginActivityTest {

    @Test
    public void loginStoresTheSessionAndTheUser() {
        String mobile = Session.login();

        MySelfInfo me = MySelfInfo.getInstance();
        // The cached user id is the mobile that `Session.login()` used.
        assertEquals(mobile, me.getUserId());
        // A non-empty app code is what later server calls are made with.
        assertNotEquals("", me.getAppCode());
        // The local database keeps the user record too, with the same mobile.
        assertEquals(mobile, new UserInfoDAO(RuntimeEnvironment.getApplication()).getUserInfo().getMobile());
    }

    @Test
    public void wrongPasswordIsRefusedAndShown() {
        UserLoginActivity login = open(UserLoginActivity.class);
        type(login, R.id.et_user_name, Session.register());
        type(login, R.id.et_user_pwd, "wrong");
        tap(login, R.id.account_login);
        toast("账号或密码错误");

        assertFalse(login.isFinishing());
        // A refused login leaves the app code empty, so no session is kept.
        assertEquals("", MySelfInfo.getInstance().getAppCode());
    }

    @Test
    public void loginNeedsAFullMobileAndSixCharactersAndLinksToRegisterAndReset() {
        UserLoginActivity login = open(UserLoginActivity.class);
        // Ten digits, one short of a full mobile, keep the button disabled even with the
        // six-character "secret".
        type(login, R.id.et_user_name, "1390000000");
        type(login, R.id.et_user_pwd, "secret");
        assertFalse(login.findViewById(R.id.account_login).isEnabled());
        // Adding the eleventh digit is the only change, and it enables the button.
        type(login, R.id.et_user_name, "13900000000");
        assertTrue(login.findViewById(R.id.account_login).isEnabled());

        tap(login, R.id.text_regist);
        assertEquals(UserRegistActivity.class.getName(), started(login));
        tap(login, R.id.text_fetch);
        assertEquals(UserForgetPasswordActivity.class.getName(), started(login));
    }
}
