/*
 * Covers the device management screen: saving changed switches, deleting a device, removing the
 * baby and the member list. The shared leave helper opens a fresh screen, taps one control and
 * asserts the result code it closes with. Each test seeds its own account and baby through
 * DeviceScreens first, because the screen reads the current baby from MySelfInfo.
 */
package com.xg.smartbed.client.ui.device;

import android.content.Intent;
import android.widget.*;

import com.xg.smartbed.*;

import org.junit.Test;
import org.robolectric.shadows.*;

import static org.robolectric.Shadows.shadowOf;

public class DeviceManagementActivityTest extends DeviceScreens {

    /**
     * id is the control to tap, and result is the code the screen must finish with.
     */
    static void leave(int id, int result) {
        DeviceManagementActivity a = open(DeviceManagementActivity.class);
        click(a, id);
        await(a::isFinishing);
        assertEquals(result, result(a));
    }

    @Test
    public void savesChangedSwitchesOnBack() {
        int id = create(1, 2);
        leave(R.id.topBackButtonLayout, 0); // nothing changed
        DeviceManagementActivity a = open(DeviceManagementActivity.class);
        // The second bed row's switch, which the assertion below shows is cry appeasement.
        row(a.findViewById(R.id.listview_bed_admin), 1).findViewById(R.id.check_switch).performClick();
        click(a, R.id.topBackButtonLayout);
        await(a::isFinishing);
        assertEquals("设置修改成功", toast());
        // The setting is kept as a JSON string inside the record, hence the escaped quotes.
        assertTrue(equipment(id).toString().contains("cryAppease\\\",\\\"value\\\":0"));
        // Tells the device side to resync settings after the save.
        assertEquals("{\"cmdType\":\"6\",\"syncSetting\":{\"action\":\"7\"}}", sent("ACTION_NOTIFY_RECEIVER").toString());
    }

    @Test
    public void deletesADevice() {
        int id = create(1, 3);
        DeviceManagementActivity a = open(DeviceManagementActivity.class);
        click(a, R.id.exit_account);
        ((ListView) dialog().findViewById(R.id.listview)).performItemClick(null, 1, 1); // bed, thermometer
        await(a::isFinishing);
        // 110 is the code this screen closes with after a device or the baby is removed.
        assertEquals(110, result(a));
        assertFalse(equipment(id).has("eThermometer"));
        assertNotNull(sent("ACTION_NOTIFY_RECEIVER"));
    }

    /**
     * First the sole admin leaves and the baby is gone. Then a fresh account joins the admin's
     * second baby as a member and leaves. This leaves the admin one baby and the member none.
     */
    @Test
    public void deletesOrLeavesTheBaby() {
        create();
        leave(R.id.exit_account, 110);
        String admin = me().getAppCode();
        int id = add();
        Session.login();
        // Session.call is used directly so the admin's appCode, not the new account's, sends the
        // invitation.
        Session.call("bBaby/invitationBBabyBMember2", "appCode", admin, "bBabyId", "" + id, "memberId", me().getSysUserid());
        load(id);
        leave(R.id.exit_account, 110);
        assertEquals(1, Session.call("bBaby/queryBMemberList", "appCode", admin).getAsJsonObject("data").getAsJsonArray("bBabyList").size());
        assertEquals("{\"bBabyList\":[]}", call("bBaby/queryBMemberList").get("data").toString());
    }

    @Test
    public void showsDevicesMembersAndUpgradeDeletesAMemberOpensSubScreens() {
        int id = create(1, 2);
        addMember(id);
        load(id);
        me().setBodyInfo("{\"mattress\":{}}"); // the mattress is connected
        pref("MATTRESS_FIRMWARE", call("appManage/queryFirmwareEdition", "type", "2").toString());
        DeviceManagementActivity a = open(DeviceManagementActivity.class);
        // The mattress ID shown is the onlyMark that add gave it, "2-" plus the baby ID.
        assertEquals("床垫(2-" + id + ") 固件升级:V1.2", text(a, R.id.text_mattress_id) + " " + text(a, R.id.text_mattress_upgrade));
        LinearLayout members = a.findViewById(R.id.ll_member_list);
        // Two members, the admin and the one addMember added.
        assertEquals(2, members.getChildCount());
        // Delete mode shows each row's flag, and tapping the second row's flag removes that
        // member.
        click(a, R.id.btn_member_delete);
        members.getChildAt(1).findViewById(R.id.img_flag).performClick();
        await(() -> members.getChildCount() == 1);
        assertEquals(1, equipment(id).getAsJsonArray("sysUserList").size());
        ShadowActivity s = shadowOf(a);
        // Each of these rows starts a screen for result that carries the baby record as "data".
        for (int row : new int[] {R.id.btn_member_add, R.id.rl_baby_info, R.id.rl_change_admin}) {
            click(a, row);
            assertNotNull(s.getNextStartedActivityForResult().intent.getSerializableExtra("data"));
        }
        row(a.findViewById(R.id.listview_bed_admin), 0).performClick(); // the no-watch periods
        assertEquals(101, s.getNextStartedActivityForResult().requestCode);
        // Cleared so the wait proves that result 100 from the info screen reloads the current
        // baby.
        me().setCurrentBabyDevice(null);
        s.receiveResult(new Intent(a, BabyInfoActivity.class), 100, null);
        await(() -> me().getCurrentBabyDevice() != null);
        // Result 100 from the admin change closes this screen with 110.
        s.receiveResult(new Intent(a, BabyAdminChangeActivity.class), 100, null);
        assertEquals(110, s.getResultCode());
    }
}
