/*
 * Tests CustomInputDialog: the listener reads the typed text from edit_content on the dialog it
 * receives, and the listener's own dismiss closes the dialog.
 */
package com.base.common.ui.common;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import com.xg.smartbed.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class CustomInputDialogTest {

    @Test
    public void reportsTheValueEnteredWithTheButtonPressed() {
        final List<String> got = new ArrayList<>();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The field starts empty, so whatever the right button reports came from the setText
        // below.
        CustomInputDialog dialog = new CustomInputDialog(host, 2, "编辑宝宝名称", "",
                new CustomInputDialog.OnOperationListener() {
                    @Override
                    public void onRightClick(Dialog d) {
                        got.add("right:" + ((EditText) d.findViewById(R.id.edit_content)).getText());
                        d.dismiss();
                    }

                    @Override
                    public void onLeftClick(Dialog d) {
                        got.add("left");
                        d.dismiss();
                    }
                }, null);
        dialog.show();

        ((EditText) dialog.findViewById(R.id.edit_content)).setText("小宝");
        // Only the right button is pressed, so the left handler must not run.
        dialog.findViewById(R.id.dialogRightBtn).performClick();

        // Exactly one entry, holding the text as typed, shows the right handler ran once and read
        // the live field.
        assertEquals("[right:小宝]", got.toString());
        assertFalse(dialog.isShowing());
    }
}
