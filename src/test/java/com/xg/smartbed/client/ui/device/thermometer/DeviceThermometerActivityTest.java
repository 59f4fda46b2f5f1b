/*
 * Checks the thermometer screen. It covers the reported temperature and its status text, and the
 * alarm range set through a dialog of four number pickers, including a rejected inverted range. It
 * also covers unticking the alarm and a refused save under an invalid app code. Links to the
 * anomaly record screen and the back result are checked too. A second case opens the screen
 * without a current device and reads locally stored body info.
 */
package com.xg.smartbed.client.ui.device.thermometer;

import android.app.Dialog;
import android.widget.*;

import com.xg.smartbed.*;
import com.xg.smartbed.client.ui.device.DeviceScreens;

import org.junit.Test;

public class DeviceThermometerActivityTest extends DeviceScreens {

    /** Ticks the alarm box and confirms a range: pickers 36 + whole, tenths. */
    static void range(DeviceThermometerActivity a, int... values) {
        // Ticking the alarm box is what opens the range dialog.
        click(a, R.id.cb_tiwen_warning);
        Dialog d = dialog();
        // The picker order is low whole, low tenths, high whole, high tenths, matching the order
        // of the values argument.
        int[] ids = {R.id.numberpicker_low_1, R.id.numberpicker_low_2, R.id.numberpicker_high_1, R.id.numberpicker_high_2};
        for (int i = 0; i < 4; i++) {
            ((NumberPicker) d.findViewById(ids[i])).setValue(values[i]);
        }
        // The right dialog button confirms the range.
        d.findViewById(R.id.dialogRightBtn).performClick();
    }

    @Test
    public void showsTheTemperatureAndSetsTheAlarm() {
        int id = create(1, 3);
        // The sender is built from "1-" and the device id. The screen must show the stored remote
        // body info for it.
        me().setCurrentMessengSender("1-" + id); // the bed's tablet reports
        me().setRemoteBodyInfo("{\"tiwen\":{\"temperature\":34.1,\"status\":3}}");
        DeviceThermometerActivity a = open(DeviceThermometerActivity.class);
        // Opening the screen must broadcast a health data upload request.
        assertNotNull(sent("ACTION_HEALTH_DATA_UPLOAD"));
        await(() -> text(a, R.id.text_temperature).equals("34.1℃"));
        // Reported status 3 must map to this exception text under the reading.
        assertEquals("佩戴不当", text(a, R.id.text_temperature_exception));

        // Whole values 2 and 1 over a base of 36 give a low of 38.0 and a high of 37.0. The
        // inverted range must be rejected with the toast.
        range(a, 2, 0, 1, 0); // low 38.0 above high 37.0
        assertEquals("低温值不能高于高温值", toast());
        // Whole values 0 and 1 with tenths 5 and 5 give 36.5 and 37.5.
        range(a, 0, 5, 1, 5);
        await(() -> text(a, R.id.text_temperature_exception_range).equals("提醒范围:低于36.5℃,高于37.5℃"));
        // The accepted range must be stored on the device record.
        assertTrue(equipment(id).toString().contains("\"thermometerMinimum\":36.5,\"thermometerMaximum\":37.5"));
        // Saving must also broadcast a sync setting whose action is "3".
        assertEquals("3", sent("ACTION_NOTIFY_RECEIVER").getAsJsonObject("syncSetting").get("action").getAsString());
        // Unticking clears the range, and the label falls back to its prompt.
        click(a, R.id.cb_tiwen_warning);
        await(() -> text(a, R.id.text_temperature_exception_range).equals("请设置低温/高温"));
        me().setAppCode("expired");
        // With the app code replaced, the save must fail and the alarm box must end up unticked
        // again.
        range(a, 0, 0, 1, 0); // refused: the box goes back off
        await(() -> !((CheckBox) a.findViewById(R.id.cb_tiwen_warning)).isChecked());
        click(a, R.id.text_temperature_excaption_record);
        assertEquals(DeviceTiwenExceptionDataActivity.class.getName(), started(a));
        click(a, R.id.topBackButtonLayout);
        // Leaving through the top back button must set result code 100.
        assertEquals(100, result(a));
    }

    @Test
    public void showsTheTemperatureWithNoCurrentDevice() { // as when the app's process was restarted
        create(1, 3);
        // The current device is cleared, and the sender equals the user id. The screen must then
        // read the local body info.
        me().setCurrentBabyDevice(null);
        me().setCurrentMessengSender(me().getUserId());
        me().setBodyInfo("{\"tiwen\":{\"temperature\":36.6,\"status\":1}}");
        DeviceThermometerActivity a = open(DeviceThermometerActivity.class);
        await(() -> text(a, R.id.text_temperature).equals("36.6℃"));
    }
}
