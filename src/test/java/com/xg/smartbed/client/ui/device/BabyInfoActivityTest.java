package com.xg.smartbed.client.ui.device;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.xg.smartbed.Http;
import com.xg.smartbed.R;
import com.xg.smartbed.client.bean.user.BabyDeviceItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BabyInfoActivityTest {

    @Test
    public void showsTheBabyAndRenamesIt() {
        BabyDeviceItem b = Baby.create();
        BabyInfoActivity a = Robolectric.buildActivity(BabyInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BabyInfoActivity.class).putExtra("data", b)).setup().get();
        assertEquals("小宝", Baby.text(a, R.id.text_baby_nickname));
        assertEquals(b.getbBaby().getOnlyMark(), Baby.text(a, R.id.text_baby_hao));
        assertEquals("男宝宝", Baby.text(a, R.id.text_baby_sex));
        assertEquals("2024-01-02", Baby.text(a, R.id.text_baby_birthday));

        a.findViewById(R.id.rl_baby_nickname).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.edit_content)).setText("大宝贝宝宝宝");
        d.findViewById(R.id.dialogLeftBtn).performClick();
        assertEquals("内容长度为1-5", Baby.toast());
        assertTrue(d.isShowing());
        ((EditText) d.findViewById(R.id.edit_content)).setText("大宝");
        d.findViewById(R.id.dialogLeftBtn).performClick();
        Http.await(() -> Baby.text(a, R.id.text_baby_nickname).equals("大宝"));

        assertEquals("大宝", Baby.call("bBaby/queryEquipmentList", "bBabyId", "" + b.getbBaby().getbBabyId())
                .getAsJsonObject("data").getAsJsonObject("bBaby").get("nickName").getAsString());
        a.findViewById(R.id.topBackButtonLayout).performClick();
        assertEquals(100, shadowOf(a).getResultCode());
        assertEquals("大宝", ((BabyDeviceItem) shadowOf(a).getResultIntent().getSerializableExtra("data")).getbBaby().getNickName());
    }
}
