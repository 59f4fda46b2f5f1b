/*
 * Lets the user edit a bed's sway time and speed and saves them to the server when leaving the
 * screen. initData parses the current baby device's tableSetting JSON into mSway, and initView
 * then shows its time and marks its speed, so initData must run first. Clicks change only pending
 * values, the time held as text in text_time and the speed in rate. A back press compares them
 * with mSway and posts through updateBabyDeviceInfo only when one differs. A successful post
 * broadcasts a sync command, sets result 100 and closes the screen.
 */
package com.xg.smartbed.client.ui.device.bed;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.base.common.bean.bedinfo.CMD;
import com.base.common.bean.bedinfo.Sway;
import com.base.common.bean.bedinfo.SyncSetting;
import com.base.common.db.model.MySelfInfo;
import com.base.common.network.JsonHelper;
import com.base.common.network.volley.IRequest;
import com.base.common.network.volley.IResponse;
import com.base.common.network.volley.VolleyService;
import com.base.common.ui.base.BaseActivity;
import com.base.common.util.SharedPreferencesUtil;
import com.base.common.util.StringUtils;
import com.base.common.util.ToastAlert;
import com.xg.smartbed.R;
import com.xg.smartbed.client.bean.user.BabyDeviceItem;
import com.xg.smartbed.client.bean.user.UserBabyItemResult;

import java.util.HashMap;

public class DeviceBedShakeSettingActivity extends BaseActivity {
    MySelfInfo mySelfInfo;
    SharedPreferencesUtil sharedPreferencesUtil;
    BabyDeviceItem babyDeviceItem;
    /**
     * Saved setting as parsed at start, kept as the baseline for detecting changes on back press;
     * null when there is no current baby device.
     */
    Sway mSway;
    CMD cmd;

    TextView text_minus, text_time, text_plus;
    RadioButton radio_1, radio_2, radio_3, radio_4, radio_5;
    /**
     * Marker shown as the right-hand compound drawable of whichever speed button is selected.
     */
    Drawable drawable;
    /**
     * Pending speed chosen on screen. It starts at the saved rate, so an untouched screen compares
     * equal to mSway.
     */
    int rate;

    boolean isProcessing = false;//正在处理

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_device_bed_shake_setting);

        initData();
        initView();
    }

    /**
     * Returns early when no current baby device exists, leaving babyDeviceItem, mSway and drawable
     * null; initView and the back press then take their mSway null branches.
     */
    void initData() {
        mySelfInfo = MySelfInfo.getInstance();
        sharedPreferencesUtil = SharedPreferencesUtil.getInstance(this);

        if (mySelfInfo.getCurrentBabyDevice() == null) {
            return;
        }
        babyDeviceItem = mySelfInfo.getCurrentBabyDevice();

        this.cmd = new CMD();
        String tableSetting = babyDeviceItem.getbBabyBed().getTableSetting();
        // An empty or absent tableSetting starts from the defaults DeviceBedShakeActivity uses.
        mSway = StringUtils.isNotEmpty(tableSetting) ? JsonHelper.getData(tableSetting, Sway.class) : new Sway("1", 0, 3, 5);

        drawable = getResources().getDrawable(R.drawable.xg_bed_setting_choose);
    }

    private void initView() {
        initTitle();
        titleHelper.setLeftButtonText("摇床设置");
        findViewById(R.id.topBackButtonLayout).setOnClickListener(this);

        text_minus = (TextView) findViewById(R.id.text_minus);
        text_minus.setOnClickListener(this);
        text_time = (TextView) findViewById(R.id.text_time);

        text_plus = (TextView) findViewById(R.id.text_plus);
        text_plus.setOnClickListener(this);

        //速度
        radio_1 = (RadioButton) findViewById(R.id.radio_1);
        radio_1.setOnClickListener(this);
        radio_2 = (RadioButton) findViewById(R.id.radio_2);
        radio_2.setOnClickListener(this);
        radio_3 = (RadioButton) findViewById(R.id.radio_3);
        radio_3.setOnClickListener(this);
        radio_4 = (RadioButton) findViewById(R.id.radio_4);
        radio_4.setOnClickListener(this);
        radio_5 = (RadioButton) findViewById(R.id.radio_5);
        radio_5.setOnClickListener(this);

        // With mSway null the time text keeps whatever the layout holds, and no speed button is
        // marked.
        if (mSway != null) {
            text_time.setText(mSway.getTime() + "");
            rate = mSway.getRate();
            // Only rates 1 to 5 draw a marker. Any other saved rate leaves every button unmarked
            // while rate still holds that value, so a back press posts nothing unless the user
            // changes something.
            switch (mSway.getRate()) {
                case 1:
                    radio_1.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                    break;
                case 2:
                    radio_2.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                    break;
                case 3:
                    radio_3.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                    break;
                case 4:
                    radio_4.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                    break;
                case 5:
                    radio_5.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                    break;
            }
        }
    }


    /**
     * Posts the app code, the baby id and the new setting JSON. The screen closes only from the
     * success callback; on failure it stays open.
     */
    void updateBabyDeviceInfo(final String tableSetting) {
        final HashMap<String, String> params = new HashMap<>();
        params.put("appCode", mySelfInfo.getAppCode());
        params.put("bBabyId", babyDeviceItem.getbBaby().getbBabyId() + "");
        params.put("tableSetting", tableSetting);

        // Set for the duration of the request and cleared in both callbacks.
        isProcessing = true;
        VolleyService.newInstance("https://bedservice.example/api/bBaby/updateEquipment")
                .setTypeClass(UserBabyItemResult.class).setRequest(new IRequest() {
            @Override
            public HashMap<String, String> getParams(String url) {
                return params;
            }
        }).setResponse(new IResponse<UserBabyItemResult>() {
            @Override
            public void onSuccess(String requestCode, String msg, UserBabyItemResult data) {
                isProcessing = false;
                ToastAlert.showMsg("修改成功");

                //6 同步数据
                Intent intent = new Intent("ACTION_NOTIFY_RECEIVER");
                // Builds the sync command, type "6" carrying a SyncSetting with action "1", and
                // sends it as JSON under "cmdData" on the ACTION_NOTIFY_RECEIVER broadcast.
                CMD cmd = new CMD();
                cmd.setCmdType("6");
                SyncSetting sync = new SyncSetting();
                sync.setAction("1");
                cmd.setSyncSetting(sync);
                intent.putExtra("cmdData", JsonHelper.getJson(cmd));
                sendBroadcast(intent);
                // Result code 100 is set only on this success path. Leaving with no changes, or
                // with no device, finishes without setting it.
                DeviceBedShakeSettingActivity.this.setResult(100);

                finish();
            }

            @Override
            public void onFailure(String requestCode, int errorNo, String msg) {
                // The pending time and speed stay on screen, so pressing back again retries the
                // post with the same values.
                isProcessing = false;

                ToastAlert.showMsg(msg);
            }
        }).doPost();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_minus:
                // The time lives only as displayed text and is parsed on each click. It moves by
                // one minute within 1 to 60, so minus at 1 shows a toast and keeps 1, while plus
                // at 59 gives 60 and plus at 60 shows a toast.
                int minus = Integer.parseInt(text_time.getText().toString());
                if (minus > 1) {
                    text_time.setText((minus - 1) + "");
                } else {
                    ToastAlert.showMsg("最少1分钟");
                }
                break;
            case R.id.text_plus:
                int plus = Integer.parseInt(text_time.getText().toString());
                if (plus < 60) {
                    text_time.setText((plus + 1) + "");
                } else {
                    ToastAlert.showMsg("最多60分钟");
                }
                break;
            case R.id.topBackButtonLayout:
                if (mSway == null) {
                    finish();
                    break;
                }
                // Compares the pending values with the saved ones. With saved rate 3 and time 5,
                // picking speed 4 differs, so JSON with rate 4 and time 5 is posted. Picking 4 and
                // then 3 again compares equal, so the screen just finishes.
                int time = Integer.parseInt(text_time.getText().toString());
                if (mSway.getRate() != rate || mSway.getTime() != time) {
                    // mSway is changed only to build the request and then restored, so after a
                    // failed post pressing back again posts again.
                    int oldRate = mSway.getRate();
                    int oldTime = mSway.getTime();
                    mSway.setRate(rate);
                    mSway.setTime(time);
                    String tableSetting = JsonHelper.getJson(mSway);
                    mSway.setRate(oldRate);
                    mSway.setTime(oldTime);
                    updateBabyDeviceInfo(tableSetting);
                } else {
                    finish();
                }
                break;
            case R.id.radio_1:
                // Each speed case records rate and moves the marker, setting drawable on the
                // chosen button and clearing the other four. Adding a speed means updating every
                // case.
                rate = 1;
                radio_1.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                radio_2.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                radio_3.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                radio_4.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                radio_5.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                break;
            case R.id.radio_2:
                rate = 2;
                radio_1.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                radio_2.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                radio_3.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                radio_4.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                radio_5.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                break;
            case R.id.radio_3:
                rate = 3;
                radio_1.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                radio_2.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                radio_3.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                radio_4.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                radio_5.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                break;
            case R.id.radio_4:
                rate = 4;
                radio_1.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                radio_2.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                radio_3.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                radio_4.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                radio_5.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                break;
            case R.id.radio_5:
                rate = 5;
                radio_1.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                radio_2.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                radio_3.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                radio_4.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                radio_5.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                break;
        }
    }
}
