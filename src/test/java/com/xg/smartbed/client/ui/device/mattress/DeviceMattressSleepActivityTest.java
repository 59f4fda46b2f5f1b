/*
 * Checks the sleep dial against two days of mattress logs. Today's log is local, and another day
 * in the same month is uploaded to the server. The test waits for today's total, picks the other
 * day in the calendar grid, then checks its total and the dial's arc count. It finally moves the
 * calendar forward one month.
 */
package com.xg.smartbed.client.ui.device.mattress;

import android.graphics.*;
import android.view.View;

import com.base.common.util.EnvironmentShare;
import com.xg.smartbed.*;
import com.xg.smartbed.client.ui.device.DeviceScreens;

import org.junit.Test;

import java.io.File;

public class DeviceMattressSleepActivityTest extends DeviceScreens {

    /** How many asleep/awake arcs the dial draws. */
    static int arcs(DeviceMattressSleepActivity a) {
        // A one-slot array lets the anonymous Canvas raise the count from inside drawArc.
        int[] n = {0};
        a.findViewById(R.id.biaopan).draw(new Canvas() {
            @Override
            public void drawArc(RectF oval, float start, float sweep, boolean center, Paint paint) {
                n[0]++;
            }
        });
        return n[0];
    }

    @Test
    public void showsSleepDial() throws Exception {
        int id = create(2);
        // Picks a day in the current month other than today: the 2nd when today is the 1st,
        // otherwise the 1st. For 2024-05-17 this gives "1" and a date of 2024-05-01.
        String today = today(), day = today.endsWith("-01") ? "2" : "1";
        // The first eight characters keep the year, month and dash, as in "2024-05-", and a
        // zero-padded day is appended.
        String other = today.substring(0, 8) + "0" + day;
        // Status 1 at 01:00 and status 2 at 03:00, followed by status 0 at 04:00, should total two
        // hours.
        upload("babyhealth-hb", "bh_" + other + "_" + id + ".txt", "01:00:00 120 30 1 0 0\n03:00:00 120 30 2 0 0\n04:00:00 120 30 0 0 0\n");
        call("data/addBHAbnormalityList", "bBabyId", "" + id, "date", other);
        // Status 1 at 01:00, then status 2 at 02:30, gives today's total of one hour thirty.
        File mine = log(EnvironmentShare.getHealthHBFileDir(), "bh_" + today + "_" + id + ".txt", "01:00:00 60 10 1 2 2\n02:30:00 60 10 2 2 2\n");
        DeviceMattressSleepActivity a = open(DeviceMattressSleepActivity.class);
        await(() -> text(a, R.id.text_sleep_value).equals("01小时30分"));
        // Walks the grid's cells until it finds the enabled one that shows the day number. The
        // loop has no upper bound, so it ends only on a match.
        for (int i = 0; ; i++) { // the calendar's cell of that day
            View cell = row(a.findViewById(R.id.gridView), i).findViewById(R.id.text_date_item);
            // Disabled cells with the same number are skipped, so only the current month's day is
            // tapped.
            if (cell.isEnabled() && text(cell, R.id.text_date_item).equals(day)) {
                cell.performClick();
                break;
            }
        }
        await(() -> text(a, R.id.text_sleep_value).equals("02小时00分"));
        // The other day's dial must draw exactly two arcs.
        assertEquals(2, arcs(a));
        click(a, R.id.img_next);
        // The title must end with the next month. The modulo wraps December to 1, so "12" becomes
        // 1 and "05" becomes 6.
        assertTrue(text(a, R.id.title).endsWith("年" + (Integer.parseInt(today.substring(5, 7)) % 12 + 1) + "月"));
        mine.delete();
    }
}
