/*
 * Covers password reset by SMS code. The activity is built as a field, so each test method gets a
 * fresh one, created before that test's `Session` calls. `fill` enters the mobile, the code and
 * the same new password in both boxes. Success finishes the screen and lets the new password log
 * in; a refused request leaves it open.
 */
package com.xg.smartbed.client.ui.usercenter;

import com.base.common.util.MD5Util;
import com.xg.smartbed.R;
import com.xg.smartbed.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.xg.smartbed.client.ui.usercenter.Ui.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class UserForgetPasswordActivityTest {

    UserForgetPasswordActivity a = open(UserForgetPasswordActivity.class);

    private void fill(String mobile, String code) {
        type(a, R.id.et_user_name, mobile);
        type(a, R.id.et_validcode, code);
        type(a, R.id.et_user_pwd, "newpass");
        type(a, R.id.et_user_pwd_confirm, "newpass");
    }

    @Test
    public void resetWithSmsCodeSetsTheNewPassword() {
        String mobile = Session.register();
        type(a, R.id.et_user_name, mobile);
        tap(a, R.id.text_get_validcode);
        toast("验证码已发送");
        // The code the server issued for this mobile goes in, so the reset can only succeed
        // through the real code check.
        fill(mobile, Session.server().smsCode(mobile));
        tap(a, R.id.account_register);
        toast("找回密码成功，请登录");

        assertEquals(true, a.isFinishing());
        // Login sends the password as the uppercase MD5 hex of "newpass"; code 0 means the new
        // password is in force.
        assertEquals(0, Session.call("user/login", "account", mobile,
                "userPassword", MD5Util.md5("newpass").toUpperCase()).get("code").getAsInt());
    }

    @Test
    public void unknownMobileAndWrongCodeAreRefused() {
        Session.server();
        type(a, R.id.et_user_name, Session.newMobile());
        tap(a, R.id.text_get_validcode);
        // An unregistered mobile is refused already when the code is requested.
        toast("该手机号未注册");
        // A registered mobile with a code that was never issued is refused at submit, and the
        // screen stays open.
        fill(Session.register(), "123456");
        tap(a, R.id.account_register);
        toast("验证码错误或已过期");
        assertFalse(a.isFinishing());
    }
}
