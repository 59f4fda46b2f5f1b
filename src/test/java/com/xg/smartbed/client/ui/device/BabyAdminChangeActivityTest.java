/*
 * Gives the baby's loaded record to the admin-change screen and picks the grid's second cell. The
 * screen must close with 100, and the server must then name the added member as the baby's
 * manager.
 */
package com.xg.smartbed.client.ui.device;

import android.widget.GridView;

import com.xg.smartbed.*;

import org.junit.Test;

public class BabyAdminChangeActivityTest extends DeviceScreens {

    @Test
    public void handsTheAdminRoleOn() {
        int id = create();
        String member = addMember(id);
        BabyAdminChangeActivity a = open(BabyAdminChangeActivity.class, "data", load(id));
        ((GridView) a.findViewById(R.id.grid)).performItemClick(null, 1, 1);
        await(a::isFinishing);
        assertEquals(100, result(a));
        assertEquals(member, equipment(id).getAsJsonObject("bBaby").get("manageId").getAsString());
    }
}
