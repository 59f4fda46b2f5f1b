package com.xg.smartbed.client.ui.device;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.xg.smartbed.Http;
import com.xg.smartbed.R;
import com.xg.smartbed.Session;
import com.xg.smartbed.client.bean.user.BabyDeviceItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BabyMemberInvitationActivityTest {

    static BabyMemberInvitationActivity open(BabyDeviceItem b) {
        return Robolectric.buildActivity(BabyMemberInvitationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BabyMemberInvitationActivity.class).putExtra("data", b)).setup().get();
    }

    static void invite(BabyMemberInvitationActivity a, String mobile) {
        ShadowToast.reset();
        ((EditText) a.findViewById(R.id.et_phone_number)).setText(mobile);
        a.findViewById(R.id.account_confirm).performClick();
        Http.await(() -> ShadowToast.getLatestToast() != null);
    }

    @Test
    public void invitesARegisteredFamilyMember() {
        BabyDeviceItem b = Baby.create();
        BabyMemberInvitationActivity a = open(b);
        invite(a, Session.register());

        assertEquals("添加成员成功", ShadowToast.getTextOfLatestToast());
        assertEquals("", Baby.text(a, R.id.et_phone_number));
        assertEquals(2, Baby.call("bBaby/queryEquipmentList", "bBabyId", "" + b.getbBaby().getbBabyId())
                .getAsJsonObject("data").getAsJsonArray("sysUserList").size());
        a.findViewById(R.id.topBackButtonLayout).performClick();
        assertEquals(100, shadowOf(a).getResultCode());
    }

    @Test
    public void unknownNumberShowsTheInvitePanelAndOtherRefusalsHideIt() {
        BabyDeviceItem b = Baby.create();
        BabyMemberInvitationActivity a = open(b);
        String member = Session.register();
        invite(a, member);
        invite(a, Session.newMobile());
        assertEquals("该手机号还没有注册，可以分享邀请给TA", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_search_result).getVisibility());

        invite(a, member);
        assertEquals("该用户已经是宝宝的成员", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, a.findViewById(R.id.ll_search_result).getVisibility());
        ((EditText) a.findViewById(R.id.et_phone_number)).setText("12345");
        assertFalse(a.findViewById(R.id.account_confirm).isEnabled());
    }

    @Test
    public void sharesTheInviteLink() {
        BabyMemberInvitationActivity a = open(Baby.create());
        a.findViewById(R.id.ll_invite_weixin).performClick();
        Http.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("WEIXIN 分享成功啦", ShadowToast.getTextOfLatestToast());
    }
}
