package com.xg.smartbed.client.ui.device.thermometer;

import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.NumberPicker;

import com.base.common.db.model.MySelfInfo;
import com.google.gson.JsonObject;
import com.xg.smartbed.Http;
import com.xg.smartbed.R;
import com.xg.smartbed.client.bean.user.BabyDeviceItem;
import com.xg.smartbed.client.ui.device.Baby;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeviceThermometerActivityTest {

    static DeviceThermometerActivity open() {
        return Robolectric.buildActivity(DeviceThermometerActivity.class).setup().get();
    }

    /** Sets the range dialog's pickers (indexes: 36 + i1 . i2) and taps 确定 or 取消. */
    static void range(int low1, int low2, int high1, int high2, int button) {
        Dialog d = ShadowDialog.getLatestDialog();
        int[] ids = {R.id.numberpicker_low_1, R.id.numberpicker_low_2, R.id.numberpicker_high_1, R.id.numberpicker_high_2};
        int[] values = {low1, low2, high1, high2};
        for (int i = 0; i < 4; i++) {
            ((NumberPicker) d.findViewById(ids[i])).setValue(values[i]);
        }
        d.findViewById(button).performClick();
    }

    static JsonObject serverBaby(int id) {
        return Baby.call("bBaby/queryEquipmentList", "bBabyId", "" + id).getAsJsonObject("data").getAsJsonObject("bBaby");
    }

    @Test
    public void showsTheLiveTemperatureFromThisPhonesThermometer() {
        Baby.create(3);
        MySelfInfo me = MySelfInfo.getInstance();
        me.setCurrentMessengSender(me.getUserId()); // no bed: this phone holds the thermometer link
        me.setBodyInfo("{\"tiwen\":{\"temperature\":36.8,\"status\":0}}"); // as TaskService caches it
        DeviceThermometerActivity a = open();
        assertNotNull(Baby.sent("ACTION_HEALTH_DATA_UPLOAD"));
        Http.await(() -> Baby.text(a, R.id.text_temperature).equals("36.8℃"));
        assertEquals("", Baby.text(a, R.id.text_temperature_exception));
        me.setBodyInfo("{\"tiwen\":{\"temperature\":34.1,\"status\":3}}");
        Http.await(() -> Baby.text(a, R.id.text_temperature_exception).equals("佩戴不当"));
        a.findViewById(R.id.text_temperature_excaption_record).performClick();
        assertEquals(DeviceTiwenExceptionDataActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void adminSetsAndClearsTheAlarmRange() {
        BabyDeviceItem b = Baby.create(1, 3);
        int id = b.getbBaby().getbBabyId();
        MySelfInfo.getInstance().setCurrentMessengSender(b.geteBabyBed().getOnlyMark()); // the bed's tablet reports
        MySelfInfo.getInstance().setRemoteBodyInfo("{\"tiwen\":{\"temperature\":37.9,\"status\":1}}");
        DeviceThermometerActivity a = open();
        Http.await(() -> Baby.text(a, R.id.text_temperature).equals("37.9℃"));
        CheckBox box = a.findViewById(R.id.cb_tiwen_warning);
        box.performClick();
        range(0, 5, 1, 5, R.id.dialogRightBtn);
        Http.await(() -> Baby.text(a, R.id.text_temperature_exception_range).equals("提醒范围:低于36.5℃,高于37.5℃"));
        assertEquals(37.5f, serverBaby(id).get("thermometerMaximum").getAsFloat(), 0);
        assertEquals("3", Baby.sent("ACTION_NOTIFY_RECEIVER").getAsJsonObject("syncSetting").get("action").getAsString());
        assertNotNull(Baby.sent("ACTION_DEVICE_CONFIG_UPDATE"));
        Http.await(() -> Baby.text(a, R.id.text_temperature_exception).equals("体温异常"));

        box.performClick();
        Http.await(() -> Baby.text(a, R.id.text_temperature_exception_range).equals("请设置低温/高温"));
        assertEquals(0, serverBaby(id).get("thermometerRemindingSwitch").getAsInt());
        a.findViewById(R.id.topBackButtonLayout).performClick();
        assertEquals(100, shadowOf(a).getResultCode());
    }

    @Test
    public void aRejectedRangeACancelOrARefusalLeavesTheAlarmOff() {
        Baby.create(3);
        DeviceThermometerActivity a = open();
        CheckBox box = a.findViewById(R.id.cb_tiwen_warning);
        box.performClick();
        range(2, 0, 1, 0, R.id.dialogRightBtn); // low 38.0 above high 37.0
        assertEquals("低温值不能高于高温值", Baby.toast());
        assertFalse(box.isChecked());
        box.performClick();
        range(0, 0, 1, 0, R.id.dialogLeftBtn);
        assertFalse(box.isChecked());

        MySelfInfo.getInstance().setAppCode("expired");
        box.performClick();
        range(0, 0, 1, 0, R.id.dialogRightBtn);
        Http.await(() -> !box.isChecked());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNotEquals("设置成功", Baby.toast());
    }
}
