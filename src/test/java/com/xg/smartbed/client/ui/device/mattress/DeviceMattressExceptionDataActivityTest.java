package com.xg.smartbed.client.ui.device.mattress;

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
public class DeviceMattressExceptionDataActivityTest {

    /** Lines as TaskService logs them: time heartRate breathRate sleepStatus heartLevel breathLevel. */
    static final String DAY = "01:00:00 120 30 1 0 0\n02:00:00 60 10 1 2 2\n03:00:00 180 30 1 1 0\n";

    static String status(ListView list, int i) {
        return ((TextView) Baby.row(list, i).findViewById(R.id.text_data_status)).getText().toString();
    }

    @Test
    public void listsTheChosenDaysHeartAndBreathAnomalies() {
        int id = Baby.create(2).getbBaby().getbBabyId();
        Baby.upload("babyhealth-hb", "bh_2024-05-01_" + id + ".txt", DAY);
        Baby.call("data/addBHAbnormalityList", "bBabyId", "" + id, "date", "2024-05-01");
        DeviceMattressExceptionDataActivity a = Robolectric.buildActivity(DeviceMattressExceptionDataActivity.class).setup().get();
        assertNotNull(Baby.sent("ACTION_HEALTH_DATA_UPLOAD"));
        Http.await(() -> a.findViewById(R.id.text_empty).getVisibility() == View.VISIBLE);
        a.findViewById(R.id.text_note).performClick();
        Baby.pickDate(2024, 5, 1);
        ListView list = a.findViewById(R.id.listView);
        Http.await(() -> list.getAdapter().getCount() == 2);
        assertEquals("心率偏低", status(list, 0));
        assertEquals("心率偏高", status(list, 1));
        assertEquals("180bpm", ((TextView) Baby.row(list, 1).findViewById(R.id.text_data_value)).getText());
    }

    @Test
    public void todayFallsBackToThePhonesOwnRecordsOneRowPerAnomaly() throws Exception {
        int id = Baby.create(2).getbBaby().getbBabyId();
        File today = new File(EnvironmentShare.getHealthHBFileDir(), "bh_" + DateUtil.getCurrentDate() + "_" + id + ".txt");
        Files.writeString(today.toPath(), DAY);
        DeviceMattressExceptionDataActivity a = Robolectric.buildActivity(DeviceMattressExceptionDataActivity.class).setup().get();
        ListView list = a.findViewById(R.id.listView);
        Http.await(() -> list.getAdapter().getCount() == 3);
        assertEquals("心率偏高", status(list, 0));
        assertEquals("心率偏低", status(list, 1));
        assertEquals("呼吸偏慢", status(list, 2));
        today.delete();
    }
}
