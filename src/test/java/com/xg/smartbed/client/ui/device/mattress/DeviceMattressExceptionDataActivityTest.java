/*
 * Checks the mattress anomaly list for two days. Today's rows come from a local log in the health
 * file directory. A past day's rows come from a file uploaded to the server and registered there.
 * The statuses helper waits for the adapter to reach a given row count, then joins the status text
 * of each row.
 */
package com.xg.smartbed.client.ui.device.mattress;

import android.widget.ListView;

import com.base.common.util.EnvironmentShare;
import com.xg.smartbed.*;
import com.xg.smartbed.client.ui.device.DeviceScreens;

import org.junit.Test;

import java.io.File;

public class DeviceMattressExceptionDataActivityTest extends DeviceScreens {

    /**
     * Blocks until the adapter holds exactly count rows, then returns their status texts separated
     * by single spaces.
     */
    static String statuses(ListView list, int count) {
        await(() -> list.getAdapter().getCount() == count);
        String all = "";
        for (int i = 0; i < count; i++) {
            all += text(row(list, i), R.id.text_data_status) + " ";
        }
        return all.trim();
    }

    @Test
    public void listsRecords() throws Exception {
        int id = create(2);
        // as TaskService logs (time heartRate breathRate sleepStatus heartLevel breathLevel) and uploads them
        String day = "01:00:00 120 30 1 0 0\n02:00:00 60 10 1 2 2\n03:00:00 180 30 1 1 0\n";
        File mine = log(EnvironmentShare.getHealthHBFileDir(), "bh_" + today() + "_" + id + ".txt", day);
        upload("babyhealth-hb", "bh_2024-05-01_" + id + ".txt", day);
        call("data/addBHAbnormalityList", "bBabyId", "" + id, "date", "2024-05-01");
        DeviceMattressExceptionDataActivity a = open(DeviceMattressExceptionDataActivity.class);
        assertNotNull(sent("ACTION_HEALTH_DATA_UPLOAD"));
        ListView list = a.findViewById(R.id.listView);
        // Three rows come from two records, newest first: 03:00 gives one row, then 02:00 gives a
        // heart row and a breath row.
        assertEquals("心率偏高 心率偏低 呼吸偏慢", statuses(list, 3)); // one row per anomaly
        click(a, R.id.text_note);
        // Picking a date through the note control must replace the list with that day's server
        // rows.
        pickDate(2024, 5, 1);
        assertEquals("心率偏低 心率偏高", statuses(list, 2));
        // The local log is removed so later tests do not read it.
        mine.delete();
    }
}
