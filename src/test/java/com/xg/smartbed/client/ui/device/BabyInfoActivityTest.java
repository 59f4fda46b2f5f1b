/*
 * Opens the baby-info screen on the current baby that create sets up and checks the shown sex and
 * birthday. It then renames the baby through the edit dialog and checks the label, the server
 * record and the 100 result on back.
 */
package com.xg.smartbed.client.ui.device;

import android.app.Dialog;
import android.widget.EditText;

import com.xg.smartbed.*;

import org.junit.Test;

public class BabyInfoActivityTest extends DeviceScreens {

    @Test
    public void showsAndRenamesTheBaby() {
        int id = create();
        BabyInfoActivity a = open(BabyInfoActivity.class, "data", me().getCurrentBabyDevice());
        // create sends sex "1" and birthday 2024-01-02, which the screen shows as 男宝宝 and the
        // date.
        assertEquals("男宝宝 2024-01-02", text(a, R.id.text_baby_sex) + " " + text(a, R.id.text_baby_birthday));
        click(a, R.id.rl_baby_nickname);
        Dialog d = dialog();
        ((EditText) d.findViewById(R.id.edit_content)).setText("大宝");
        d.findViewById(R.id.dialogLeftBtn).performClick();
        await(() -> text(a, R.id.text_baby_nickname).equals("大宝"));
        assertEquals("大宝", equipment(id).getAsJsonObject("bBaby").get("nickName").getAsString());
        click(a, R.id.topBackButtonLayout);
        assertEquals(100, result(a));
    }
}
