/*
 * Drives the add-baby screen after a fresh login. Confirming with only a nickname is refused with
 * a toast. A picked birthday and the female option then let the screen finish with RESULT_OK. The
 * new baby's server record must hold the entered fields.
 */
package com.xg.smartbed.client.ui.device;

import android.app.Activity;
import android.widget.EditText;

import com.xg.smartbed.*;

import org.junit.Test;

public class AddDeviceWithBabyActivityTest extends DeviceScreens {

    @Test
    public void addsABaby() {
        Session.login();
        AddDeviceWithBabyActivity a = open(AddDeviceWithBabyActivity.class);
        ((EditText) a.findViewById(R.id.et_baby_nickname)).setText("小米");
        click(a, R.id.btn_confirm);
        assertEquals("数据不能为空", toast()); // no birthday yet
        click(a, R.id.text_date_value);
        // Month is 1-based here, so this yields the "2024-03-05" checked below.
        pickDate(2024, 3, 5);
        click(a, R.id.radio_female);
        click(a, R.id.btn_confirm);
        await(a::isFinishing);
        assertEquals(Activity.RESULT_OK, result(a));
        // The new account has only this baby, so the list's first entry is it.
        int id = call("bBaby/queryBMemberList").getAsJsonObject("data").getAsJsonArray("bBabyList").get(0)
                .getAsJsonObject().get("bBabyId").getAsInt();
        assertTrue(equipment(id).toString().contains("\"nickName\":\"小米\",\"sex\":2,\"birthday\":\"2024-03-05\""));
    }
}
