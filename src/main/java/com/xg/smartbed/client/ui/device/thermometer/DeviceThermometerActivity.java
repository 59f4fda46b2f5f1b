/*
 * Shows a thermometer's live temperature for the current baby and lets the baby's manager set a
 * low/high reminder range. onCreate broadcasts an upload request, loads the current baby device,
 * fills the reminder views and starts a one-second timer. The timer thread parses the stored
 * body-info JSON into bodyInfo and posts message 1, so refreshUI updates the views on the main
 * thread. Toggling the checkbox either opens the range picker or posts a switch-off.
 * updateBabySettingInfo posts the range and, on success, updates the cached device and broadcasts
 * a sync command and a config update. isInit keeps the listener quiet while code sets the
 * checkbox.
 */
package com.xg.smartbed.client.ui.device.thermometer;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.common.bean.bedinfo.BodyInfo;
import com.base.common.bean.bedinfo.CMD;
import com.base.common.bean.bedinfo.SyncSetting;
import com.base.common.bean.bedinfo.TIWEN;
import com.base.common.db.model.MySelfInfo;
import com.base.common.network.JsonHelper;
import com.base.common.network.volley.IRequest;
import com.base.common.network.volley.IResponse;
import com.base.common.network.volley.VolleyService;
import com.base.common.ui.base.BaseActivity;
import com.base.common.ui.common.CustomNumberPickerDialog;
import com.base.common.util.StringUtils;
import com.base.common.util.ToastAlert;
import com.xg.smartbed.R;
import com.xg.smartbed.client.bean.user.BabyDeviceItem;
import com.xg.smartbed.client.bean.user.UserBabyItemResult;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 体温仪页面
 */
public class DeviceThermometerActivity extends BaseActivity implements NumberPicker.Formatter{
    TIWEN tiwen;
    TextView text_temperature;


    View header;
    CheckBox cb_tiwen_warning;
    RelativeLayout rl_tiwen_notice;
    TextView text_temperature_exception;
    TextView text_temperature_excaption_record;
    TextView text_temperature_exception_range;
    TextView text_temperature_exception_notice;

    /**
     * Written by the timer thread and read by refreshUI on the main thread; when the stored JSON
     * is empty, the previous value is kept and shown again.
     */
    BodyInfo bodyInfo;
    CustomNumberPickerDialog dialog;

    BabyDeviceItem babyDeviceItem;
    MySelfInfo mySelfInfo;
    /**
     * Stays false until renderPage ends and is cleared during resetCheckBox, so the listener
     * ignores checkbox changes made by code; if no baby is loaded it stays false and toggling does
     * nothing.
     */
    boolean isInit = false;
    boolean isAdmin = false;
    /**
     * Set after a successful update so the back button returns result code 100 to the caller.
     */
    boolean isChanged = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_thermometer);

        initData();
        initView();
        renderPage();

        startRefresh();
    }

    /**
     * Created while the activity is being built, so handleMessage runs on the main thread, where
     * the views may be touched; only what == 1 is handled.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:// 体温

                    refreshUI();
                    break;
            }
        }
    };

    /**
     * Status 3 shows the wearing-incorrect text whatever the switch says. Otherwise, with
     * reminders on, status 0 reads normal and any other status reads abnormal, and with reminders
     * off the text is cleared. The temperature itself is shown even when no baby device is loaded.
     */
    void refreshUI(){
        if (bodyInfo==null) {
            return;
        }
        tiwen = bodyInfo.getTiwen();
        if (tiwen!=null) {

            text_temperature.setText(tiwen.getTemperature()+"℃");
            if (babyDeviceItem!=null && babyDeviceItem.getbBaby()!=null) {
                if (tiwen.getStatus()==3){
                    text_temperature_exception.setText("佩戴不当");
                }else {
                    if (babyDeviceItem.getbBaby().getThermometerRemindingSwitch() == 1) {
                        if (tiwen.getStatus() == 0) {
                            text_temperature_exception.setText("体温正常");
                        } else {
                            text_temperature_exception.setText("体温异常");
                        }
                    }else {
                        text_temperature_exception.setText("");
                    }
                }
            }
        }
    }

    /**
     * A single daemon timer is kept for the activity's life; only its task is replaced.
     */
    private final Timer mTimer = new Timer(true);
    private TimerTask mTimerTask = null;
    void startRefresh(){

        // Cancels the previous task so repeated calls never leave two tasks polling at once.
        if(mTimerTask != null)
            mTimerTask.cancel();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                String data_;
                // Uses the local body info when the current user is the current message sender,
                // and the remote copy otherwise.
                if(mySelfInfo.getUserId().equals(mySelfInfo.getCurrentMessengSender())){
                    data_ = mySelfInfo.getBodyInfo();
                }else{
                    data_ = mySelfInfo.getRemoteBodyInfo();
                }

                if(StringUtils.isNotEmpty(data_)){
                    bodyInfo = JsonHelper.getData(data_, BodyInfo.class);
                }
                // No message is posted until some JSON has parsed, so refreshUI is not woken with
                // nothing to show.
                if(bodyInfo == null)
                    return;
                handler.sendEmptyMessage(1);

            }
        };

        // Runs immediately and then every 1000 ms until onDestroy cancels it.
        mTimer.schedule(mTimerTask, 0, 1000);

    }

    void initData(){
        sendBroadcast(new Intent("ACTION_HEALTH_DATA_UPLOAD"));


        mySelfInfo = MySelfInfo.getInstance();
        babyDeviceItem = mySelfInfo.getCurrentBabyDevice();
        // Without a device, isAdmin stays false and renderPage returns early, so the reminder
        // views stay in their layout defaults.
        if (babyDeviceItem==null){
            return;
        }
        // Admin status means the system user id equals the baby's manage id compared as text.
        if (babyDeviceItem.getbBaby()!=null && mySelfInfo.getSysUserid().equals(babyDeviceItem.getbBaby().getManageId()+"")) {
            isAdmin=true;
        }
    }

    private void initView() {
        initTitle();
        titleHelper.setLeftButtonText("体温仪");
        findViewById(R.id.topBackButtonLayout).setOnClickListener(this);
        text_temperature = (TextView) findViewById(R.id.text_temperature);
        rl_tiwen_notice = (RelativeLayout) findViewById(R.id.rl_tiwen_notice);
        rl_tiwen_notice.setOnClickListener(this);
        header = findViewById(R.id.header);
        header.setBackgroundColor(getResources().getColor(R.color.transparent));
        cb_tiwen_warning = (CheckBox) findViewById(R.id.cb_tiwen_warning);
        cb_tiwen_warning.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(
                    CompoundButton buttonView, boolean isChecked) {
                // Ignores changes made by renderPage and resetCheckBox, which run while isInit is
                // false.
                if (!isInit) {
                    return;
                }
                if (isChecked) {
                    showDialog();
                } else {
                    // Switching off sends null low and high values with the request.
                    updateBabySettingInfo(false, null, null);
                }
            }
        });
        text_temperature_exception = (TextView) findViewById(R.id.text_temperature_exception);
        text_temperature_excaption_record = (TextView) findViewById(R.id.text_temperature_excaption_record);
        text_temperature_excaption_record.setOnClickListener(this);
        text_temperature_exception_range = (TextView) findViewById(R.id.text_temperature_exception_range);
        text_temperature_exception_notice = (TextView) findViewById(R.id.text_temperature_exception_notice);

    }

    void renderPage() {
        if (babyDeviceItem==null || babyDeviceItem.getbBaby()==null) {
            return;
        }
        // Called before isInit becomes true, so loading the saved state sends no request.
        cb_tiwen_warning.setChecked(babyDeviceItem.getbBaby().getThermometerRemindingSwitch() == 1);

        if (babyDeviceItem.getbBaby().getThermometerRemindingSwitch() == 1) {
            text_temperature_exception_range.setText("提醒范围:低于"
                    + babyDeviceItem.getbBaby().getThermometerMinimum()
                    + "℃,高于"
                    + babyDeviceItem.getbBaby().getThermometerMaximum() + "℃");
        }

        if (isAdmin) {
            text_temperature_exception_notice.setText("体温异常提醒设置(自定义)");
        }else {
            text_temperature_exception_notice.setText("体温异常提醒设置");
        }
        isInit = true;

    }



    /**
     * isOpen true requires low and high to be numeric strings, because the success path parses
     * them as floats. On failure the checkbox is put back from the cached switch value, so the
     * screen matches what the server last accepted. The checkbox already holds the requested state
     * when setChecked runs on success, so the listener does not fire again.
     */
    void updateBabySettingInfo(final boolean isOpen, final String low,
                                   final String high) {
        final HashMap<String, String> params = new HashMap<>();
        params.put("appCode", mySelfInfo.getAppCode());
        params.put("bBabyId", babyDeviceItem.getbBaby().getbBabyId() + "");
        params.put("thermometerMaximum", high);
        params.put("thermometerMinimum", low);

        VolleyService.newInstance("https://api.sleepcare.example/trial/bBaby/updateEquipment")
                .setTypeClass(UserBabyItemResult.class)
                .setRequest(new IRequest() {
                    @Override
                    public HashMap<String, String> getParams(String webUrl) {
                        return params;
                    }
                })
                .setResponse(new IResponse<UserBabyItemResult>() {
                    @Override
                    public void onSuccess(String baseUrl, String url, UserBabyItemResult result) {
                        ToastAlert.showMsg("设置成功");
                        isChanged = true;
                        if (isOpen) {
                            cb_tiwen_warning.setChecked(true);
                            babyDeviceItem.getbBaby()
                                    .setThermometerRemindingSwitch(1);
                            babyDeviceItem.getbBaby().setThermometerMaximum(
                                    Float.parseFloat(high));
                            babyDeviceItem.getbBaby().setThermometerMinimum(
                                    Float.parseFloat(low));
                            text_temperature_exception_range.setText("提醒范围:低于"
                                    + low + "℃,高于" + high + "℃");

                        } else {
                            babyDeviceItem.getbBaby()
                                    .setThermometerRemindingSwitch(0);
                            text_temperature_exception_range.setText("请设置低温/高温");

                            cb_tiwen_warning.setChecked(false);
                        }
                        //广播同步设置命令
                        if (babyDeviceItem.geteBabyBed() != null
                                && StringUtils.isNotEmpty(babyDeviceItem.geteBabyBed().getOnlyMark())) {

                            Intent intent = new Intent(
                                    "ACTION_NOTIFY_RECEIVER");
                            CMD cmd = new CMD();
                            cmd.setCmdType("6");
                            SyncSetting syncSetting = new SyncSetting();
                            syncSetting.setAction("3");
                            cmd.setSyncSetting(syncSetting);
                            intent.putExtra("cmdData",
                                    JsonHelper.getJson(cmd));
                            sendBroadcast(intent);
                        }
                        // Saves the changed device in the shared store before broadcasting it, so
                        // receivers and later screens see the new switch and range.
                        mySelfInfo.setCurrentBabyDevice(babyDeviceItem);
                        Intent intent = new Intent(
                                "ACTION_DEVICE_CONFIG_UPDATE");
                        intent.putExtra("data", babyDeviceItem);
                        sendBroadcast(intent);



                    }

                    @Override
                    public void onFailure(String baseUrl, int errorType, String error) {
                        ToastAlert.showMsg(error);
                        resetCheckBox();
                    }
                })
                .doPost();
    }


    /**
     * Puts the checkbox back to the saved reminder state (after a failure, a rejected range or a
     * cancel). isInit is cleared meanwhile so the listener sends no request and opens no dialog.
     */
    void resetCheckBox() {
        isInit = false;
        cb_tiwen_warning.setChecked(babyDeviceItem.getbBaby().getThermometerRemindingSwitch() == 1);
        isInit = true;
    }

    /**
     * The dialog is built once and reused; later calls only show it again if it is hidden.
     */
    void showDialog(){
        if(dialog == null){
            dialog = new CustomNumberPickerDialog(
                    DeviceThermometerActivity.this,
                    2, "低温/高温自定义", "",
                    new CustomNumberPickerDialog.OnOperationListener() {

                        @Override
                        public void onLeftClick(Dialog dialog) {
                            resetCheckBox();
                            dialog.dismiss();

                        }

                        @Override
                        public void onRightClick(Dialog dialog) {
                            NumberPicker numberpicker_low_1,numberpicker_low_2,numberpicker_high_1,numberpicker_high_2;
                            numberpicker_low_1 = (NumberPicker) dialog.findViewById(R.id.numberpicker_low_1);
                            numberpicker_low_2 = (NumberPicker) dialog.findViewById(R.id.numberpicker_low_2);
                            numberpicker_high_1 = (NumberPicker) dialog.findViewById(R.id.numberpicker_high_1);
                            numberpicker_high_2 = (NumberPicker) dialog.findViewById(R.id.numberpicker_high_2);
                            // Each value joins the displayed whole-number and decimal pickers, so
                            // "36" and "5" give "36.5".
                            String low = numberpicker_low_1.getDisplayedValues()[numberpicker_low_1.getValue()]+"."+numberpicker_low_2.getDisplayedValues()[numberpicker_low_2.getValue()];
                            String high = numberpicker_high_1.getDisplayedValues()[numberpicker_high_1.getValue()]+"."+numberpicker_high_2.getDisplayedValues()[numberpicker_high_2.getValue()];
                            // Equal values are rejected too: low 37.0 with high 37.0 shows the
                            // message and resets the checkbox without a request.
                            if ((Float.parseFloat(low))>=(Float.parseFloat(high))) {
                                ToastAlert.showMsg("低温值不能高于高温值");
                                resetCheckBox();
                            }else {
                                updateBabySettingInfo(true, low, high);
                            }
                            dialog.dismiss();
                        }

                    }, null);
            dialog.setButtonsText("取消", "确定");
            dialog.show();
        }else {
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topBackButtonLayout:
                if(isChanged)
                    setResult(100);
                finish();
                break;
            case R.id.rl_tiwen_notice:
                // The picker reopens from this row only for the manager while reminders are on.
                if (isAdmin && babyDeviceItem.getbBaby().getThermometerRemindingSwitch() == 1) {
                    showDialog();
                }
                break;
            case R.id.text_temperature_excaption_record:
                startActivity(new Intent(DeviceThermometerActivity.this,
                        DeviceTiwenExceptionDataActivity.class));
                break;

        }
    }

    @Override
    protected void onDestroy() {
        // Stops the task and the timer thread so no more messages reach the handler after the
        // activity is gone.
        if(mTimerTask != null)
            mTimerTask.cancel();
        mTimer.cancel();
        super.onDestroy();
    }

    @Override
    public String format(int value) {
        return null;
    }
}
