/*
 * Checks the wetting record list. Today's times come from a shared preference and a past date's
 * time comes from the server, and each list must show the expected rows.
 */
package com.xg.smartbed.client.ui.device.wetInstrument;

import android.widget.ListView;

import com.xg.smartbed.*;
import com.xg.smartbed.client.ui.device.DeviceScreens;

import org.junit.Test;

public class DeviceWetExceptionDataActivityTest extends DeviceScreens {

    @Test
    public void listsRecords() {
        int id = create(4);
        // The preference value joins today's date, the baby id and two wetting times with "|".
        pref("NIAOSHI_TIME", "_" + today() + "|" + id + "|06:10:00|09:30:00");
        call("data/addTWet", "bBabyId", "" + id, "date", "2024-05-01 10:20:00");
        DeviceWetExceptionDataActivity a = open(DeviceWetExceptionDataActivity.class);
        ListView list = a.findViewById(R.id.listView);
        await(() -> list.getAdapter().getCount() == 2);
        // Two rows appear for today, and the later time, 09:30:00, comes first.
        assertEquals("09:30:00", text(row(list, 0), R.id.text_data_time));
        click(a, R.id.text_note);
        pickDate(2024, 5, 1);
        await(() -> list.getAdapter().getCount() == 1);
        // Past days show the full date and time stored on the server.
        assertEquals("2024-05-01 10:20:00", text(row(list, 0), R.id.text_data_time));
    }
}
