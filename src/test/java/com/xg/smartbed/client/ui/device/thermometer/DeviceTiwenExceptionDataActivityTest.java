package com.xg.smartbed.client.ui.device.thermometer;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.base.common.util.EnvironmentShare;
import com.base.common.util.date.DateUtil;
import com.xg.smartbed.Http;
import com.xg.smartbed.R;
import com.xg.smartbed.client.ui.device.Baby;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class DeviceTiwenExceptionDataActivityTest {

    @Test
    public void listsTheChosenDaysAbnormalTemperatures() {
        int id = Baby.create(3).getbBaby().getbBabyId();
        Baby.upload("babyhealth-t", "t_2024-05-01_" + id + ".txt", "09:00:00 38.2 1\n10:00:00 36.9 0\n");
        Baby.call("data/addTAbnormalityList", "bBabyId", "" + id, "date", "2024-05-01");
        DeviceTiwenExceptionDataActivity a = Robolectric.buildActivity(DeviceTiwenExceptionDataActivity.class).setup().get();
        ListView list = a.findViewById(R.id.listView);
        Http.await(() -> a.findViewById(R.id.text_empty).getVisibility() == View.VISIBLE);
        a.findViewById(R.id.text_note).performClick();
        Baby.pickDate(2024, 5, 1);
        Http.await(() -> list.getAdapter().getCount() == 2);

        View row = Baby.row(list, 0);
        assertEquals("2024-05-01 09:00:00", ((TextView) row.findViewById(R.id.text_data_time)).getText());
        assertEquals("38.2℃", ((TextView) row.findViewById(R.id.text_data_value)).getText());
        assertEquals("体温偏高", ((TextView) row.findViewById(R.id.text_data_status)).getText());
        assertEquals(View.GONE, a.findViewById(R.id.text_empty).getVisibility());
    }

    @Test
    public void todayFallsBackToThePhonesOwnRecords() throws Exception {
        int id = Baby.create(3).getbBaby().getbBabyId();
        File today = new File(EnvironmentShare.getHealthTFileDir(), "t_" + DateUtil.getCurrentDate() + "_" + id + ".txt");
        Files.writeString(today.toPath(), "08:00:00 35.1 2\n08:01:00 36.5 0\n08:02:00 38.0 1\n"); // as TaskService logs them
        DeviceTiwenExceptionDataActivity a = Robolectric.buildActivity(DeviceTiwenExceptionDataActivity.class).setup().get();
        ListView list = a.findViewById(R.id.listView);
        Http.await(() -> list.getAdapter().getCount() == 2);
        assertEquals("体温偏高", ((TextView) Baby.row(list, 0).findViewById(R.id.text_data_status)).getText());
        assertEquals(View.GONE, a.findViewById(R.id.text_empty).getVisibility());
        today.delete();
    }
}
