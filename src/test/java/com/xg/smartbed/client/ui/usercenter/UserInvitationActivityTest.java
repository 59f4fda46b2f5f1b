/*
 * Checks that the invitation screen shows the server's invitation code, both in its label and in
 * the share text it builds. It also checks that sharing through the second dialog choice ends with
 * that choice's success toast.
 */
package com.xg.smartbed.client.ui.usercenter;

import com.xg.smartbed.R;
import com.xg.smartbed.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserInvitationActivityTest {

    @Test
    public void showsMyCodeAndSharesIt() {
        Session.login();
        UserInvitationActivity a = Ui.open(UserInvitationActivity.class);
        String code = Ui.serverUser().get("invitationCode").getAsString();
        assertEquals("我的邀请码:" + code, Ui.text(a, R.id.text_my_code));
        // The share text is the `product_profit` string followed directly by the code.
        assertEquals(a.getString(R.string.product_profit) + code, a.invite_profit_str);

        Ui.tap(a, R.id.btn_share);
        // Index 1 is the second share choice.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Ui.toast("WEIXIN_CIRCLE 分享成功啦");
    }
}
