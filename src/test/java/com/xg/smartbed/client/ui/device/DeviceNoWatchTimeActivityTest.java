/*
 * Builds two no-watch periods by feeding results from the add screen back into the list screen. It
 * switches one off, deletes the other and goes back. The server must then hold only the remaining
 * period, switched off.
 */
package com.xg.smartbed.client.ui.device;

import android.content.Intent;
import android.widget.ListView;

import com.base.common.network.JsonHelper;
import com.xg.smartbed.*;
import com.xg.smartbed.client.bean.user.NoWatchTimeItem;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import static org.robolectric.Shadows.shadowOf;

public class DeviceNoWatchTimeActivityTest extends DeviceScreens {

    @Test
    public void editsAndSavesPeriods() {
        int id = create(1);
        DeviceNoWatchTimeActivity a = open(DeviceNoWatchTimeActivity.class);
        ShadowActivity s = shadowOf(a);
        // Each pass taps add, then hands the started add screen's intent back with result 100 and
        // one period as "data".
        for (String days : new String[] {"[0,2,4]", "[0,1,2,3,4,5,6]"}) {
            click(a, R.id.topRightButton);
            s.receiveResult(s.getNextStartedActivityForResult().intent, 100, new Intent().putExtra("data", JsonHelper.getData(
                    "{\"startTime\":\"20:00\",\"endTime\":\"23:00\",\"date\":" + days + ",\"iswitch\":1}", NoWatchTimeItem.class)));
        }
        ListView list = a.findViewById(R.id.listview);
        // Day indexes start at Monday, so [0,2,4] reads 周一 周三 周五 and all seven read 每天.
        assertEquals("周一 周三 周五 每天", text(row(list, 0), R.id.text_watch_day) + " " + text(row(list, 1), R.id.text_watch_day));
        row(list, 1).findViewById(R.id.check_switch).performClick();
        // Deleting row 0 leaves only the every-day period, whose switch was just turned off.
        row(list, 0).findViewById(R.id.text_delete).performClick();
        click(a, R.id.topBackButtonLayout);
        await(a::isFinishing);
        assertEquals(100, s.getResultCode());
        // The periods are stored as one JSON string in the bed record.
        assertEquals("[{\"startTime\":\"20:00\",\"endTime\":\"23:00\",\"date\":[0,1,2,3,4,5,6],\"iswitch\":0}]",
                equipment(id).getAsJsonObject("bBabyBed").get("doNotWatchTheTimePeriod").getAsString());
    }
}
