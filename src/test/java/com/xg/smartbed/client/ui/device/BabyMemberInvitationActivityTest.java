/*
 * Tries member invitations on the baby's invitation screen. Each outcome is read from the toast
 * the screen raises. An unregistered number reveals the share-by-link panel, a registered one
 * becomes a member, and the user's own account is refused. Then the WeChat share and the back
 * result are checked.
 */
package com.xg.smartbed.client.ui.device;

import android.view.View;
import android.widget.EditText;

import com.xg.smartbed.*;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class BabyMemberInvitationActivityTest extends DeviceScreens {

    static String invite(BabyMemberInvitationActivity a, String mobile) {
        // Clears earlier toasts so the wait below ends only on the toast this attempt raises.
        ShadowToast.reset();
        ((EditText) a.findViewById(R.id.et_phone_number)).setText(mobile);
        click(a, R.id.account_confirm);
        await(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void invitesMembersAndSharesTheLink() {
        int id = create();
        BabyMemberInvitationActivity a = open(BabyMemberInvitationActivity.class, "data", me().getCurrentBabyDevice());
        invite(a, Session.newMobile());
        assertEquals(View.VISIBLE, shown(a, R.id.ll_search_result)); // not registered: invite by sharing
        assertEquals("添加成员成功", invite(a, Session.register()));
        // The admin plus the one registered account just added.
        assertEquals(2, equipment(id).getAsJsonArray("sysUserList").size());
        // Reopens the share panel, so the GONE check proves the refusal reply hides it.
        invite(a, Session.newMobile());
        assertEquals("该用户已经是宝宝的成员", invite(a, me().getUserId()));
        assertEquals(View.GONE, shown(a, R.id.ll_search_result));
        click(a, R.id.ll_invite_weixin);
        assertEquals("WEIXIN 分享成功啦", toast());
        click(a, R.id.topBackButtonLayout);
        assertEquals(100, result(a));
    }
}
