package com.xg.smartbed.client.ui.device;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.base.common.db.model.MySelfInfo;
import com.base.common.util.SharedPreferencesUtil;
import com.xg.smartbed.Http;
import com.xg.smartbed.R;
import com.xg.smartbed.Session;
import com.xg.smartbed.client.bean.user.BabyDeviceItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeviceManagementActivityTest {

    static DeviceManagementActivity open() {
        DeviceManagementActivity a = Robolectric.buildActivity(DeviceManagementActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    static String server(BabyDeviceItem b, String part, String key) {
        return Baby.call("bBaby/queryEquipmentList", "bBabyId", "" + b.getbBaby().getbBabyId())
                .getAsJsonObject("data").getAsJsonObject(part).get(key).getAsString();
    }

    @Test
    public void showsDevicesMembersAdminAndFirmwareOffer() {
        BabyDeviceItem b = Baby.create(1, 2);
        Baby.addMember(b.getbBaby().getbBabyId());
        b = Baby.load(b.getbBaby().getbBabyId());
        MySelfInfo.getInstance().setBodyInfo("{\"mattress\":{\"heartRate\":120}}");
        SharedPreferencesUtil.getInstance(null).saveString("MATTRESS_FIRMWARE",
                Baby.call("appManage/queryFirmwareEdition", "type", "2").toString());
        DeviceManagementActivity a = open();

        assertEquals("床垫(2-" + b.getbBaby().getbBabyId() + ")", Baby.text(a, R.id.text_mattress_id));
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_bed).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.rl_tiwen).getVisibility());
        assertEquals(2, ((LinearLayout) a.findViewById(R.id.ll_member_list)).getChildCount());
        assertTrue(Baby.text(a, R.id.text_admin).startsWith("管理员:"));
        assertEquals("删除设备", Baby.text(a, R.id.exit_account));
        assertEquals("固件升级:V1.2", Baby.text(a, R.id.text_mattress_upgrade));
    }

    @Test
    public void changedSwitchesAreSavedOnBackAndUnchangedOnesAreNot() {
        BabyDeviceItem b = Baby.create(1, 2);
        DeviceManagementActivity a = open();
        a.findViewById(R.id.topBackButtonLayout).performClick();
        assertTrue(a.isFinishing());
        assertNull(Baby.sent("ACTION_NOTIFY_RECEIVER"));

        a = open();
        ((ListView) a.findViewById(R.id.listview_bed_admin)).getChildAt(1).findViewById(R.id.check_switch).performClick();
        ((ListView) a.findViewById(R.id.listview_mattress)).getChildAt(0).findViewById(R.id.check_switch).performClick();
        a.findViewById(R.id.topBackButtonLayout).performClick();
        Http.await(a::isFinishing);

        assertEquals("设置修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals(100, shadowOf(a).getResultCode());
        assertTrue(server(b, "bBabyBed", "babyBedManagerSettings").contains("\"cryAppease\",\"value\":0"));
        assertTrue(server(b, "bMember", "mattressMemberSettings").contains("\"heartRateRemind\",\"value\":0"));
        assertEquals("7", Baby.sent("ACTION_NOTIFY_RECEIVER").getAsJsonObject("syncSetting").get("action").getAsString());
    }

    @Test
    public void adminDeletesAMember() {
        BabyDeviceItem b = Baby.create();
        Baby.addMember(b.getbBaby().getbBabyId());
        Baby.load(b.getbBaby().getbBabyId());
        DeviceManagementActivity a = open();
        LinearLayout members = a.findViewById(R.id.ll_member_list);
        a.findViewById(R.id.btn_member_delete).performClick();
        members.getChildAt(1).findViewById(R.id.img_flag).performClick();
        Http.await(() -> members.getChildCount() == 1);

        assertEquals(1, Baby.call("bBaby/queryEquipmentList", "bBabyId", "" + b.getbBaby().getbBabyId())
                .getAsJsonObject("data").getAsJsonArray("sysUserList").size());
        a.findViewById(R.id.topBackButtonLayout).performClick();
        assertEquals(100, shadowOf(a).getResultCode());
    }

    @Test
    public void adminDeletesADeviceFromTheList() {
        BabyDeviceItem b = Baby.create(1, 3);
        DeviceManagementActivity a = open();
        a.findViewById(R.id.exit_account).performClick();
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.listview);
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(null, 1, 1); // bed first, then the thermometer
        Http.await(a::isFinishing);

        assertEquals(110, shadowOf(a).getResultCode());
        assertFalse(Baby.call("bBaby/queryEquipmentList", "bBabyId", "" + b.getbBaby().getbBabyId())
                .getAsJsonObject("data").has("eThermometer"));
        assertEquals("1", Baby.sent("ACTION_NOTIFY_RECEIVER").getAsJsonObject("syncSetting").get("action").getAsString());
    }

    @Test
    public void adminDeletesTheBabyAndAMemberLeavesIt() {
        int id = Baby.create().getbBaby().getbBabyId();
        DeviceManagementActivity a = open();
        assertEquals("删除宝宝", Baby.text(a, R.id.exit_account));
        a.findViewById(R.id.exit_account).performClick();
        Http.await(a::isFinishing);
        assertEquals(110, shadowOf(a).getResultCode());
        assertEquals(0, Baby.call("bBaby/queryBMemberList").getAsJsonObject("data").getAsJsonArray("bBabyList").size());

        String adminCode = MySelfInfo.getInstance().getAppCode();
        id = Baby.add().getbBaby().getbBabyId();
        Session.login();
        Session.call("bBaby/invitationBBabyBMember2", "appCode", adminCode, "bBabyId", "" + id,
                "memberId", MySelfInfo.getInstance().getSysUserid());
        Baby.load(id);
        a = open();
        assertEquals(View.GONE, a.findViewById(R.id.ll_member_manage).getVisibility());
        a.findViewById(R.id.exit_account).performClick();
        Http.await(a::isFinishing);
        assertEquals(110, shadowOf(a).getResultCode());
        assertEquals(0, Baby.call("bBaby/queryBMemberList").getAsJsonObject("data").getAsJsonArray("bBabyList").size());
        assertEquals(1, Session.call("bBaby/queryEquipmentList", "appCode", adminCode, "bBabyId", "" + id)
                .getAsJsonObject("data").getAsJsonArray("sysUserList").size());
    }

    @Test
    public void subScreensOpenWithTheBabyAndTheirResultReloadsOrCloses() {
        Baby.create(1, 2);
        DeviceManagementActivity a = open();
        ShadowActivity s = shadowOf(a);
        int[] rows = {R.id.btn_member_add, R.id.rl_baby_info, R.id.rl_change_admin};
        Class<?>[] screens = {BabyMemberInvitationActivity.class, BabyInfoActivity.class, BabyAdminChangeActivity.class};
        for (int i = 0; i < rows.length; i++) {
            a.findViewById(rows[i]).performClick();
            ShadowActivity.IntentForResult next = s.getNextStartedActivityForResult();
            assertEquals(screens[i].getName(), next.intent.getComponent().getClassName());
            assertNotNull(next.intent.getSerializableExtra("data"));
        }
        ((ListView) a.findViewById(R.id.listview_bed_admin)).getChildAt(0).performClick();
        assertEquals(DeviceNoWatchTimeActivity.class.getName(), s.getNextStartedActivityForResult().intent.getComponent().getClassName());
        a.findViewById(R.id.text_mattress_upgrade).performClick();
        assertEquals(2, s.getNextStartedActivityForResult().intent.getIntExtra("deviceType", 0));
        MySelfInfo.getInstance().setCurrentBabyDevice(null);
        s.receiveResult(new Intent(a, BabyInfoActivity.class), 100, null);
        Http.await(() -> MySelfInfo.getInstance().getCurrentBabyDevice() != null);
        assertFalse(a.isFinishing());

        s.receiveResult(new Intent(a, BabyAdminChangeActivity.class), 100, null);
        assertTrue(a.isFinishing());
        assertEquals(110, s.getResultCode());
    }
}
