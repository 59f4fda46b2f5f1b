package com.xg.smartbed.client.ui.device.mattress;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.widget.GridView;
import android.widget.TextView;

import com.base.common.util.EnvironmentShare;
import com.base.common.util.date.DateUtil;
import com.base.common.util.date.DateUtils;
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
public class DeviceMattressSleepActivityTest {

    /** How many sleep/awake arcs the dial draws. */
    static int arcs(BiaoPanView dial) {
        int[] n = {0};
        dial.draw(new Canvas() {
            @Override
            public void drawArc(RectF oval, float start, float sweep, boolean center, Paint paint) {
                n[0]++;
            }
        });
        return n[0];
    }

    @Test
    public void showsTodaysSleepDialAndAnotherDayFromTheCalendar() {
        int id = Baby.create(2).getbBaby().getbBabyId();
        String today = DateUtil.getCurrentDate();
        Baby.upload("babyhealth-hb", "bh_" + today + "_" + id + ".txt", "01:00:00 120 30 1 0 0\n03:00:00 120 30 2 0 0\n04:00:00 120 30 0 0 0\n");
        Baby.call("data/addBHAbnormalityList", "bBabyId", "" + id, "date", today);
        DeviceMattressSleepActivity a = Robolectric.buildActivity(DeviceMattressSleepActivity.class).setup().get();
        Http.await(() -> Baby.text(a, R.id.text_sleep_value).equals("02小时00分"));
        assertEquals(2, arcs(a.findViewById(R.id.biaopan)));

        String day = DateUtils.getCurrentDayOfMonth() == 1 ? "2" : "1";
        GridView grid = a.findViewById(R.id.gridView);
        for (int i = 0; ; i++) {
            TextView cell = Baby.row(grid, i).findViewById(R.id.text_date_item);
            if (cell.isEnabled() && cell.getText().toString().equals(day)) {
                cell.performClick();
                break;
            }
        }
        Http.await(() -> Baby.text(a, R.id.text_sleep_value).equals("00小时00分"));
        assertEquals("暂无睡眠数据", Baby.toast());
        assertEquals(0, arcs(a.findViewById(R.id.biaopan)));
        a.findViewById(R.id.img_next).performClick();
        int next = DateUtils.getMonth() % 12 + 1;
        assertTrue(Baby.text(a, R.id.title).endsWith("年" + next + "月"));
    }

    @Test
    public void todayWithoutServerDataUsesThePhonesOwnRecords() throws Exception {
        int id = Baby.create(2).getbBaby().getbBabyId();
        File today = new File(EnvironmentShare.getHealthHBFileDir(), "bh_" + DateUtil.getCurrentDate() + "_" + id + ".txt");
        Files.writeString(today.toPath(), "01:00:00 60 10 2 2 2\n02:30:00 60 10 1 2 2\n");
        DeviceMattressSleepActivity a = Robolectric.buildActivity(DeviceMattressSleepActivity.class).setup().get();
        Http.await(() -> Baby.text(a, R.id.text_sleep_value).equals("01小时30分"));
        assertEquals(1, arcs(a.findViewById(R.id.biaopan)));
        today.delete();
    }
}
