/*
 * Checks the wetting instrument screen. It covers today's wetting count from the server, the
 * progress bar, the temperature and humidity readings, the wet or dry status, and the link to the
 * record screen. A second case opens the screen without a current baby.
 */
package com.xg.smartbed.client.ui.device.wetInstrument;

import android.widget.ProgressBar;

import com.xg.smartbed.*;
import com.xg.smartbed.client.ui.device.DeviceScreens;

import org.junit.Test;

public class DeviceWetInstrumentActivityTest extends DeviceScreens {

    @Test
    public void showsReadingAndCount() {
        int id = create(4);
        // One wetting is recorded for today at 01:00.
        call("data/addTWet", "bBabyId", "" + id, "date", today() + " 01:00:00"); // as TaskService reports a wetting
        // With the sender equal to the user id, the screen must read the locally stored body info.
        me().setCurrentMessengSender(me().getUserId());
        me().setBodyInfo("{\"niaoshi\":{\"temperature\":30.5,\"humidity\":85.0,\"status\":1}}");
        DeviceWetInstrumentActivity a = open(DeviceWetInstrumentActivity.class);
        // Both values load separately, so the wait covers the count and the status together.
        await(() -> text(a, R.id.text_temperature_exception_times).equals("1次") && text(a, R.id.text_wet_status).equals("尿湿"));
        // A single wetting today must set the bar to 5.
        assertEquals(5, ((ProgressBar) a.findViewById(R.id.progress_niaoshicounts)).getProgress());
        assertEquals("温度 30.5℃ 湿度 85.0hpa", text(a, R.id.text_wet_temperature_value) + " " + text(a, R.id.text_wet_humidity_value));
        click(a, R.id.text_exception_record);
        assertEquals(DeviceWetExceptionDataActivity.class.getName(), started(a));
    }

    @Test
    public void showsTheReadingWithNoCurrentBaby() { // as when the app's process was restarted
        create(4);
        me().setCurrentBabyDevice(null);
        me().setCurrentMessengSender(me().getUserId());
        // Status 0 must show as the dry text even with no current baby.
        me().setBodyInfo("{\"niaoshi\":{\"temperature\":30.5,\"humidity\":85.0,\"status\":0}}");
        DeviceWetInstrumentActivity a = open(DeviceWetInstrumentActivity.class);
        await(() -> text(a, R.id.text_wet_status).equals("干爽"));
    }
}
