/*
 * Tests the change-password screen with a logged-in session. The open helper fills the old, new
 * and confirm fields and taps submit, and each test checks the toast and whether the screen
 * closed. A success must change both the session's stored password and the server's, where a login
 * with the new hash returns code 0.
 */
package com.xg.smartbed.client.ui.usercenter;

import com.base.common.db.model.MySelfInfo;
import com.base.common.util.MD5Util;
import com.xg.smartbed.R;
import com.xg.smartbed.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.xg.smartbed.client.ui.usercenter.Ui.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class UserUpdatePasswordActivityTest {

    /**
     * Each call builds a new activity, so a second attempt in one test starts from empty fields.
     */
    private UserUpdatePasswordActivity open(String old, String pwd, String confirm) {
        UserUpdatePasswordActivity a = Ui.open(UserUpdatePasswordActivity.class);
        type(a, R.id.et_user_pwd_old, old);
        type(a, R.id.et_user_pwd_new, pwd);
        type(a, R.id.et_user_pwd_new_confirm, confirm);
        tap(a, R.id.account_login);
        return a;
    }

    @Test
    public void changePasswordOnTheServerAndInTheSession() {
        String mobile = Session.login();
        UserUpdatePasswordActivity a = open(Session.PASSWORD, "other12", "other12");
        toast("修改成功");

        assertEquals(true, a.isFinishing());
        // The password is kept and sent as the upper-case MD5 hex of the plain text, so this one
        // value serves both checks.
        String md5 = MD5Util.md5("other12").toUpperCase();
        assertEquals(md5, MySelfInfo.getInstance().getAccess_pwd());
        assertEquals(0, Session.call("user/login", "account", mobile, "userPassword", md5).get("code").getAsInt());
    }

    @Test
    public void wrongOldPasswordOrMismatchIsRefused() {
        Session.login();
        // The old password is right here, so only the mismatch of "other12" and "other13" can be
        // refused.
        open(Session.PASSWORD, "other12", "other13");
        toast("两次新密码输入不一致");
        UserUpdatePasswordActivity a = open("wrong12", "other12", "other12");
        toast("原密码错误");
        assertFalse(a.isFinishing());
    }
}
