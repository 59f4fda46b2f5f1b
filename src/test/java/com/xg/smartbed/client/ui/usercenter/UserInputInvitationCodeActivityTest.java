/*
 * Covers binding an inviter's code. One account supplies the code and a second account binds it
 * once. A repeated bind and an unknown code are then refused with toasts, and the screen stays
 * open. The second test shows that a cached invitation code switches the screen to its bound view.
 */
package com.xg.smartbed.client.ui.usercenter;

import android.view.View;

import com.base.common.db.model.MySelfInfo;
import com.xg.smartbed.R;
import com.xg.smartbed.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class UserInputInvitationCodeActivityTest {

    private UserInputInvitationCodeActivity open() {
        return Ui.open(UserInputInvitationCodeActivity.class);
    }

    @Test
    public void bindsAnInvitersCode() {
        Session.login();
        // The first login is only there to read this account's own code, to use as the inviter's.
        String inviter = Ui.serverUser().get("invitationCode").getAsString();
        Session.login();
        // Blanking the cached code and writing the cache makes the screen show the input form, not
        // the bound view of the second test.
        MySelfInfo.getInstance().setInvitationCode("");
        MySelfInfo.getInstance().writeToCache();
        UserInputInvitationCodeActivity a = open();
        Ui.type(a, R.id.et_invitation_code, inviter);
        Ui.tap(a, R.id.account_confirm);
        Ui.toast("绑定成功");
        assertTrue(a.isFinishing());

        // A fresh screen tries the same code again, after it has already been bound.
        a = open();
        Ui.type(a, R.id.et_invitation_code, inviter);
        Ui.tap(a, R.id.account_confirm);
        Ui.toast("已经绑定过邀请码");
        Ui.type(a, R.id.et_invitation_code, "NOCODE");
        Ui.tap(a, R.id.account_confirm);
        Ui.toast("邀请码不存在");
        assertFalse(a.isFinishing());
    }

    @Test
    public void aUserWithACodeSeesItIsBound() {
        Session.login();
        UserInputInvitationCodeActivity a = open();
        // With the code cached at login left in place, the bound text shows and the input area is
        // hidden.
        assertEquals(View.VISIBLE, a.findViewById(R.id.text_invitation_code_has).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.ll_invatation_code).getVisibility());
    }
}
