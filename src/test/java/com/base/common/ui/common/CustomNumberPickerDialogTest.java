package com.base.common.ui.common;

import android.app.Activity;
import android.app.Dialog;
import android.widget.NumberPicker;

import com.xg.smartbed.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CustomNumberPickerDialogTest {

    private static String shown(Dialog d, int whole, int tenth) {
        NumberPicker w = (NumberPicker) d.findViewById(whole);
        NumberPicker t = (NumberPicker) d.findViewById(tenth);
        return w.getDisplayedValues()[w.getValue()] + "." + t.getDisplayedValues()[t.getValue()];
    }

    @Test
    public void picksALowAndAHighTemperature() {
        final List<String> got = new ArrayList<>();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CustomNumberPickerDialog dialog = new CustomNumberPickerDialog(host, 2, "低温/高温自定义", "",
                new CustomNumberPickerDialog.OnOperationListener() {
                    @Override
                    public void onRightClick(Dialog d) {
                        got.add(shown(d, R.id.numberpicker_low_1, R.id.numberpicker_low_2) + "-"
                                + shown(d, R.id.numberpicker_high_1, R.id.numberpicker_high_2));
                    }

                    @Override
                    public void onLeftClick(Dialog d) {
                        got.add("cancel");
                    }
                }, null);
        dialog.show();
        dialog.findViewById(R.id.dialogRightBtn).performClick();

        NumberPicker high = (NumberPicker) dialog.findViewById(R.id.numberpicker_high_1);
        high.setValue(high.getMaxValue());
        ((NumberPicker) dialog.findViewById(R.id.numberpicker_low_2)).setValue(5);
        dialog.findViewById(R.id.dialogRightBtn).performClick();

        // starts at 36.0-37.0; the whole degrees run 36..45, the tenths 0..9
        assertEquals("[36.0-37.0, 36.5-45.0]", got.toString());
    }
}
