package com.xg.smartbed.client.ui.device.wetInstrument;

import android.widget.ProgressBar;

import com.base.common.db.model.MySelfInfo;
import com.base.common.util.date.DateUtil;
import com.xg.smartbed.Http;
import com.xg.smartbed.R;
import com.xg.smartbed.client.ui.device.Baby;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeviceWetInstrumentActivityTest {

    @Test
    public void showsTheLiveReadingAndTodaysWetCount() {
        int id = Baby.create(4).getbBaby().getbBabyId();
        for (String time : new String[] {"01:00:00", "04:00:00", "07:00:00"}) { // as TaskService reports each wetting
            Baby.call("data/addTWet", "bBabyId", "" + id, "date", DateUtil.getCurrentDate() + " " + time);
        }
        MySelfInfo me = MySelfInfo.getInstance();
        me.setCurrentMessengSender(me.getUserId());
        me.setBodyInfo("{\"niaoshi\":{\"temperature\":30.5,\"humidity\":85.0,\"status\":1}}");
        DeviceWetInstrumentActivity a = Robolectric.buildActivity(DeviceWetInstrumentActivity.class).setup().get();
        Http.await(() -> Baby.text(a, R.id.text_temperature_exception_times).equals("3次"));
        assertEquals(15, ((ProgressBar) a.findViewById(R.id.progress_niaoshicounts)).getProgress());
        Http.await(() -> Baby.text(a, R.id.text_wet_status).equals("尿湿"));
        assertEquals("温度 30.5℃", Baby.text(a, R.id.text_wet_temperature_value));
        assertEquals("湿度 85.0hpa", Baby.text(a, R.id.text_wet_humidity_value));

        me.setBodyInfo("{\"niaoshi\":{\"temperature\":30.5,\"humidity\":40.0,\"status\":0}}");
        Http.await(() -> Baby.text(a, R.id.text_wet_status).equals("干爽"));
        a.findViewById(R.id.text_exception_record).performClick();
        assertEquals(DeviceWetExceptionDataActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
