package com.xg.smartbed.client.ui.device;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.xg.smartbed.Http;
import com.xg.smartbed.R;
import com.xg.smartbed.client.bean.user.NoWatchTimeItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeviceNoWatchTimeActivityTest {

    static NoWatchTimeItem period(String start, Integer... days) {
        NoWatchTimeItem item = new NoWatchTimeItem();
        item.setStartTime(start);
        item.setEndTime("23:00");
        item.setDate(Arrays.asList(days));
        item.setIswitch(1);
        return item;
    }

    @Test
    public void addsTogglesDeletesAndSavesThePeriods() {
        int id = Baby.create(1).getbBaby().getbBabyId();
        DeviceNoWatchTimeActivity a = Robolectric.buildActivity(DeviceNoWatchTimeActivity.class).setup().get();
        ShadowActivity s = shadowOf(a);
        ListView list = a.findViewById(R.id.listview);
        for (NoWatchTimeItem added : new NoWatchTimeItem[] {period("08:00", 0, 2, 4), period("20:00", 0, 1, 2, 3, 4, 5, 6)}) {
            a.findViewById(R.id.topRightButton).performClick();
            ShadowActivity.IntentForResult add = s.getNextStartedActivityForResult();
            assertEquals(DeviceNoWatchTimeAddActivity.class.getName(), add.intent.getComponent().getClassName());
            s.receiveResult(add.intent, 100, new Intent().putExtra("data", added));
        }
        assertEquals("周一 周三 周五", ((TextView) Baby.row(list, 0).findViewById(R.id.text_watch_day)).getText());
        assertEquals("每天", ((TextView) Baby.row(list, 1).findViewById(R.id.text_watch_day)).getText());
        Baby.row(list, 1).findViewById(R.id.check_switch).performClick();
        Baby.row(list, 0).findViewById(R.id.text_delete).performClick();
        assertEquals(1, list.getAdapter().getCount());
        a.findViewById(R.id.topBackButtonLayout).performClick();
        Http.await(a::isFinishing);

        assertEquals(100, s.getResultCode());
        assertEquals("[{\"startTime\":\"20:00\",\"endTime\":\"23:00\",\"date\":[0,1,2,3,4,5,6],\"iswitch\":0}]",
                Baby.call("bBaby/queryEquipmentList", "bBabyId", "" + id).getAsJsonObject("data")
                        .getAsJsonObject("bBabyBed").get("doNotWatchTheTimePeriod").getAsString());
    }
}
