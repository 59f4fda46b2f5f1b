package com.xg.smartbed.client.ui.device.wetInstrument;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.base.common.util.SharedPreferencesUtil;
import com.base.common.util.date.DateUtil;
import com.xg.smartbed.Http;
import com.xg.smartbed.R;
import com.xg.smartbed.client.ui.device.Baby;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class DeviceWetExceptionDataActivityTest {

    static String time(ListView list, int i) {
        return ((TextView) Baby.row(list, i).findViewById(R.id.text_data_time)).getText().toString();
    }

    @Test
    public void listsTheChosenDaysWettings() {
        int id = Baby.create(4).getbBaby().getbBabyId();
        Baby.call("data/addTWet", "bBabyId", "" + id, "date", "2024-05-01 10:20:00");
        DeviceWetExceptionDataActivity a = Robolectric.buildActivity(DeviceWetExceptionDataActivity.class).setup().get();
        Http.await(() -> a.findViewById(R.id.text_empty).getVisibility() == View.VISIBLE);
        a.findViewById(R.id.text_note).performClick();
        Baby.pickDate(2024, 5, 1);
        ListView list = a.findViewById(R.id.listView);
        Http.await(() -> list.getAdapter().getCount() == 1);
        assertEquals("2024-05-01 10:20:00", time(list, 0));
        assertEquals("2024-05-01", Baby.text(a, R.id.text_date));
        assertEquals(View.GONE, a.findViewById(R.id.text_empty).getVisibility());
    }

    @Test
    public void todayFallsBackToThePhonesOwnRecord() {
        int id = Baby.create(4).getbBaby().getbBabyId();
        SharedPreferencesUtil.getInstance(null).saveString("NIAOSHI_TIME", DateUtil.getCurrentDate() + "|" + id + "|06:10:00|09:30:00");
        DeviceWetExceptionDataActivity a = Robolectric.buildActivity(DeviceWetExceptionDataActivity.class).setup().get();
        ListView list = a.findViewById(R.id.listView);
        Http.await(() -> list.getAdapter().getCount() == 2);
        assertEquals("09:30:00", time(list, 0));
        assertEquals(View.GONE, a.findViewById(R.id.text_empty).getVisibility());
    }
}
