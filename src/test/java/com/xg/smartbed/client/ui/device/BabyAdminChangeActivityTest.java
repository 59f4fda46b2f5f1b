package com.xg.smartbed.client.ui.device;

import android.content.Intent;
import android.widget.GridView;

import com.xg.smartbed.Http;
import com.xg.smartbed.R;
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
public class BabyAdminChangeActivityTest {

    @Test
    public void handsTheAdminRoleToAnotherMember() {
        int id = Baby.create().getbBaby().getbBabyId();
        String member = Baby.addMember(id);
        BabyDeviceItem b = Baby.load(id);
        BabyAdminChangeActivity a = Robolectric.buildActivity(BabyAdminChangeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BabyAdminChangeActivity.class).putExtra("data", b)).setup().get();
        assertTrue(Baby.text(a, R.id.text_admin).startsWith("管理员:智小乖用户"));
        GridView grid = a.findViewById(R.id.grid);
        grid.performItemClick(null, 0, 0); // the admin: nothing is sent
        assertFalse(a.isFinishing());
        grid.performItemClick(null, 1, 1);
        Http.await(a::isFinishing);

        assertEquals(100, shadowOf(a).getResultCode());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("管理员已转给"));
        assertEquals(member, Baby.call("bBaby/queryEquipmentList", "bBabyId", "" + id)
                .getAsJsonObject("data").getAsJsonObject("bBaby").get("manageId").getAsString());
    }
}
