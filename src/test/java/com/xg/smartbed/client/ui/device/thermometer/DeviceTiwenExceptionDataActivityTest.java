/*
 * Checks the temperature anomaly list. Today's rows come from a local log, and a past day's rows
 * come from an uploaded file registered on the server. Picking the past date must show that day's
 * single reading with its time, value and status text.
 */
package com.xg.smartbed.client.ui.device.thermometer;

import android.view.View;
import android.widget.ListView;

import com.base.common.util.EnvironmentShare;
import com.xg.smartbed.*;
import com.xg.smartbed.client.ui.device.DeviceScreens;

import org.junit.Test;

import java.io.File;

public class DeviceTiwenExceptionDataActivityTest extends DeviceScreens {

    @Test
    public void listsRecords() throws Exception {
        int id = create(3);
        // Each line holds time, temperature and status. The 35.1 reading has status 2 and the 36.5
        // reading has status 0.
        File mine = log(EnvironmentShare.getHealthTFileDir(), "t_" + today() + "_" + id + ".txt", "08:00:00 35.1 2\n08:01:00 36.5 0\n"); // as TaskService logs them
        upload("babyhealth-t", "t_2024-05-01_" + id + ".txt", "09:00:00 38.2 1\n"); // and uploads them
        call("data/addTAbnormalityList", "bBabyId", "" + id, "date", "2024-05-01");
        DeviceTiwenExceptionDataActivity a = open(DeviceTiwenExceptionDataActivity.class);
        ListView list = a.findViewById(R.id.listView);
        // Of today's two lines only one becomes a row, so the status 0 reading is not listed.
        await(() -> list.getAdapter().getCount() == 1);
        // With a row present, the empty label must be hidden.
        assertEquals(View.GONE, shown(a, R.id.text_empty));
        click(a, R.id.text_note);
        pickDate(2024, 5, 1);
        await(() -> text(row(list, 0), R.id.text_data_time).equals("2024-05-01 09:00:00"));
        // Status 1 on the 38.2 reading must show as the high temperature text.
        assertEquals("38.2℃ 体温偏高", text(row(list, 0), R.id.text_data_value) + " " + text(row(list, 0), R.id.text_data_status));
        mine.delete();
    }
}
