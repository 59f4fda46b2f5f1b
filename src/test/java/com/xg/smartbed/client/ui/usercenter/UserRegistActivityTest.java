/*
 * Robolectric tests of the registration screen. The fill helper completes the form against the
 * session's server. Each test then taps register or a link and checks the toast, the started
 * screen or the stored user. The activity is built by the field initialiser, and JUnit makes a new
 * instance for each test method, so every test starts from a fresh screen.
 */
package com.xg.smartbed.client.ui.usercenter;

import android.content.Intent;

import com.base.common.db.model.MySelfInfo;
import com.xg.smartbed.Http;
import com.xg.smartbed.R;
import com.xg.smartbed.Session;
import com.xg.smartbed.client.ui.MainActivity;
import com.xg.smartbed.client.ui.assistant.CommonWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.xg.smartbed.client.ui.usercenter.Ui.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserRegistActivityTest {

    UserRegistActivity a = open(UserRegistActivity.class);

    /**
     * Fills every field except the identity and returns the new mobile. The SMS code is read back
     * from the server for that mobile, so the get-code tap and its toast must come first. The
     * confirmation value is the caller's, so a test can make it differ from secret1.
     */
    private String fill(String confirm) {
        String mobile = Session.newMobile();
        Session.server();
        type(a, R.id.et_user_name, mobile);
        tap(a, R.id.text_get_validcode);
        toast("验证码已发送");
        type(a, R.id.et_validcode, Session.server().smsCode(mobile));
        type(a, R.id.et_user_pwd, "secret1");
        type(a, R.id.et_user_pwd_confirm, confirm);
        return mobile;
    }

    @Test
    public void registerWithSmsCodeLogsInAndOpensMain() {
        String mobile = fill("secret1");
        tap(a, R.id.text_id_type);
        // Picks list position 1, which must show as 爸爸 and is saved on the server as identity "2",
        // checked at the end.
        a.listView.performItemClick(null, 1, 1);
        assertEquals("爸爸", text(a, R.id.text_id_type));
        tap(a, R.id.account_register);
        // Registration finishes asynchronously; waiting for the screen to finish keeps the checks
        // below from racing the request.
        Http.await(a::isFinishing);

        assertEquals(MainActivity.class.getName(), started(a));
        assertEquals(mobile, MySelfInfo.getInstance().getUserId());
        assertEquals("2", serverUser().get("identity").getAsString());
    }

    @Test
    public void wrongInputIsRefusedWithItsMessage() {
        // The refusals come in order: the mismatch first, then the missing identity, then the
        // code. Each correction moves the test on to the next message.
        fill("secret2");
        tap(a, R.id.account_register);
        toast("两次密码输入不一致");
        type(a, R.id.et_user_pwd_confirm, "secret1");
        tap(a, R.id.account_register);
        toast("请选择身份");
        tap(a, R.id.text_id_type);
        a.listView.performItemClick(null, 0, 0);
        // A code the server never issued for this mobile.
        type(a, R.id.et_validcode, "000000x");
        tap(a, R.id.account_register);
        toast("验证码错误或已过期");
        assertFalse(a.isFinishing());
    }

    @Test
    public void agreementAndLoginLinksOpenTheirScreens() {
        tap(a, R.id.text_xieyi);
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(CommonWebViewActivity.class.getName(), web.getComponent().getClassName());
        // The agreement link must pass the product agreement string as the loadingUrl extra.
        assertEquals(a.getString(R.string.product_xieyi), web.getStringExtra("loadingUrl"));
        tap(a, R.id.text_login);
        assertEquals(UserLoginActivity.class.getName(), started(a));
    }
}
