/*
 * Tests ConfirmDialog built with a title, a message and a listener. It shows the title and message
 * in its views, passes each button press to the listener along with the dialog, and leaves
 * dismissing to that listener.
 */
package com.base.common.ui.common;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.xg.smartbed.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ConfirmDialogTest {

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void reportsTheButtonPressed() {
        final List<String> pressed = new ArrayList<>();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The int argument and the trailing null are not checked by this test; only the title, the
        // text and the listener are.
        ConfirmDialog dialog = new ConfirmDialog(host, 2, "提示", "是否结束当前模式", new ConfirmDialog.OnOperationListener() {
            @Override
            public void onLeftClick(Dialog d) {
                pressed.add("left");
            }

            @Override
            public void onRightClick(Dialog d) {
                pressed.add("right");
                d.dismiss();
            }
        }, null);
        // The labels are set after construction and before show.
        dialog.setButtonsText("否", "是");
        dialog.show();
        assertEquals("提示", text(dialog, R.id.dialogTitle));
        assertEquals("是否结束当前模式", text(dialog, R.id.dialogText));

        dialog.findViewById(R.id.dialogLeftBtn).performClick();
        assertTrue(dialog.isShowing()); // the two buttons leave closing to the listener
        dialog.findViewById(R.id.dialogRightBtn).performClick();

        // Presses are recorded in order. Only the right handler dismisses, so the dialog closes
        // only after the second press.
        assertEquals("[left, right]", pressed.toString());
        assertFalse(dialog.isShowing());
    }
}
