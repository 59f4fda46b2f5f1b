package com.xg.smartbed.client.ui.device;

import android.app.Activity;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.xg.smartbed.Http;
import com.xg.smartbed.R;
import com.xg.smartbed.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddDeviceWithBabyActivityTest {

    @Test
    public void addsABabyWithNameBirthdayAndSex() {
        Session.login();
        AddDeviceWithBabyActivity a = Robolectric.buildActivity(AddDeviceWithBabyActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.et_baby_nickname)).setText("小米");
        a.findViewById(R.id.btn_confirm).performClick();
        assertEquals("数据不能为空", Baby.toast());

        a.findViewById(R.id.text_date_value).performClick();
        Baby.pickDate(2024, 3, 5);
        assertEquals("2024-03-05", Baby.text(a, R.id.text_date_value));
        a.findViewById(R.id.radio_female).performClick();
        a.findViewById(R.id.btn_confirm).performClick();
        Http.await(a::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        JsonObject baby = Baby.call("bBaby/queryBMemberList").getAsJsonObject("data").getAsJsonArray("bBabyList")
                .get(0).getAsJsonObject();
        JsonObject info = Baby.call("bBaby/queryEquipmentList", "bBabyId", baby.get("bBabyId").getAsString())
                .getAsJsonObject("data").getAsJsonObject("bBaby");
        assertEquals("小米", info.get("nickName").getAsString());
        assertEquals("2024-03-05", info.get("birthday").getAsString());
        assertEquals(2, info.get("sex").getAsInt());
    }
}
