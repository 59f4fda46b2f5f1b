/*
 * Shows the mattress Bluetooth firmware upgrade, which runs elsewhere and is driven by broadcasts.
 * Both buttons send "ACTION_DEVICE_BLE_UPGRADE". CommandReceiver takes progress and collect-status
 * broadcasts and passes progress to the handler, which updates the screen and, at 100, posts the
 * new firmware edition to the server through updateFirmWareInfo. isUpgrade and isProcessing block
 * leaving while an upgrade or that post is running, and isChanged makes a later exit return result
 * 100. The receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.xg.smartbed.client.ui.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.base.common.db.model.MySelfInfo;
import com.base.common.network.JsonHelper;
import com.base.common.network.volley.IRequest;
import com.base.common.network.volley.IResponse;
import com.base.common.network.volley.VolleyService;
import com.base.common.ui.base.BaseActivity;
import com.base.common.ui.common.ShoppingCartTitleHelper;
import com.base.common.util.SharedPreferencesUtil;
import com.base.common.util.StringUtils;
import com.base.common.util.ToastAlert;
import com.xg.smartbed.R;
import com.xg.smartbed.client.bean.bleupgrade.BleUpgradeItem;
import com.xg.smartbed.client.bean.bleupgrade.BleUpgradeResult;
import com.xg.smartbed.client.bean.user.BabyDeviceItem;
import com.xg.smartbed.client.bean.user.UserBabyItemResult;
import com.xg.smartbed.client.service.TaskService;

import java.util.HashMap;

/**
 * 描述：床垫蓝牙固件升级
 */

public class DeviceBleUpgradeActivity extends BaseActivity {

    CommandReceiver commandReceiver;
    MySelfInfo mySelfInfo;
    SharedPreferencesUtil sharedPreferencesUtil;
    BabyDeviceItem babyDeviceItem;
    BleUpgradeItem bleUpgradeItem;
    /**
     * Read from the "deviceType" intent extra, which defaults to 0. Only 2 loads the cached
     * firmware info.
     */
    int deviceType;
    boolean isProcessing = false;
    /**
     * True from the first progress broadcast until the handler sees progress reach 100.
     */
    boolean isUpgrade = false;
    /**
     * Set only after the server accepts the new edition; it decides whether leaving returns 100.
     */
    boolean isChanged = false;

    TextView text_upgrade_progress;
    ProgressBar progress;
    Button text_upgrade_status, text_collect_status;
    /**
     * Written by the receiver just before it sends message 1 and read when the handler runs. A
     * later broadcast can overwrite it first, so the handler always shows the latest value.
     */
    int upgrade_progress;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_device_ble_upgrade);
        initData();
        initView();
        initReceiver();
    }

    /**
     * babyDeviceItem and bleUpgradeItem can stay null: there may be no current device, deviceType
     * may not be 2, or the cached "MATTRESS_FIRMWARE" JSON may be missing. The handler
     * reports the firmware only when both are present at progress 100.
     */
    void initData() {
        sharedPreferencesUtil = SharedPreferencesUtil.getInstance(this);
        mySelfInfo = MySelfInfo.getInstance();
        if (mySelfInfo.getCurrentBabyDevice() != null) {
            babyDeviceItem = mySelfInfo.getCurrentBabyDevice();
        }
        deviceType = getIntent().getIntExtra("deviceType", 0);
        // 2 = 床垫
        if (deviceType == 2) {
            String mattressFirmwareInfo = sharedPreferencesUtil.getData("MATTRESS_FIRMWARE");
            if (StringUtils.isNotEmpty(mattressFirmwareInfo)) {
                BleUpgradeResult bleUpgradeResult = JsonHelper.getData(mattressFirmwareInfo, BleUpgradeResult.class);
                if (bleUpgradeResult != null && bleUpgradeResult.getData() != null) {
                    bleUpgradeItem = bleUpgradeResult.getData().getFirmwareEdition();
                }
            }
        }
    }

    private void initView() {
        initTitle();
        titleHelper.setTitleStyle(ShoppingCartTitleHelper.WITH_ONE_LBUTTON);
        titleHelper.setTitle("固件升级");
        findViewById(R.id.topBackButtonLayout).setOnClickListener(this);
        progress = (ProgressBar) findViewById(R.id.progress);
        text_upgrade_progress = (TextView) findViewById(R.id.text_upgrade_progress);
        text_upgrade_status = (Button) findViewById(R.id.text_upgrade_status);
        text_upgrade_status.setOnClickListener(this);
        // The upgrade button stays disabled until the collect-status broadcast arrives and enables
        // it.
        text_upgrade_status.setEnabled(false);
        text_collect_status = (Button) findViewById(R.id.text_collect_status);
        text_collect_status.setOnClickListener(this);
    }

    void initReceiver() {
        commandReceiver = new CommandReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_DEVICE_BLE_UPGRADE_PROGRESS");
        intentFilter.addAction("ACTION_DEVICE_MATTRESS_COLLECT_STATUS");
        // The receiver only gets broadcasts sent from within this app: from API 33 through
        // RECEIVER_NOT_EXPORTED, before that through the app's own signature permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(commandReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(commandReceiver, intentFilter, TaskService.PERMISSION_APP_BROADCAST, null);
        }
    }

    /**
     * Posts the device type id, unique mark and new firmware edition; success marks the activity
     * as changed.
     */
    void updateFirmWareInfo(final String eTypeId, final String onlyMark, final String firmwareEdition) {
        final HashMap<String, String> params = new HashMap<>();
        params.put("eTypeId", eTypeId);
        params.put("onlyMark", onlyMark);
        params.put("firmwareEdition", firmwareEdition);
        isProcessing = true;
        VolleyService.newInstance("https://api.example/tiyan/bBaby/updateEquipmentInformation")
                .setTypeClass(UserBabyItemResult.class)
                .setRequest(new IRequest() {
                    @Override
                    public HashMap<String, String> getParams(String url) {
                        return params;
                    }
                })
                .setResponse(new IResponse<UserBabyItemResult>() {
                    @Override
                    public void onSuccess(String requestUrl, String response, UserBabyItemResult result) {
                        isProcessing = false;
                        isChanged = true;
                    }

                    @Override
                    public void onFailure(String requestUrl, int errorCode, String errorMsg) {
                        isProcessing = false;
                        ToastAlert.showMsg(errorMsg);
                    }
                }).doPost();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_collect_status:
                sendBroadcast(new Intent("ACTION_DEVICE_BLE_UPGRADE"));
                break;
            case R.id.text_upgrade_status:
                if (!isUpgrade) {
                    sendBroadcast(new Intent("ACTION_DEVICE_BLE_UPGRADE"));
                    // After the first send the button stops taking clicks, so repeated taps cannot
                    // send the upgrade broadcast again.
                    text_upgrade_status.setClickable(false);
                }
                break;
            case R.id.topBackButtonLayout:
                // The title back button explains why it refuses during an upgrade but refuses
                // silently while the firmware post is running.
                if (isUpgrade) {
                    ToastAlert.showMsg("蓝牙升级中,请升级完成后退出");
                    return;
                }
                if (isProcessing) {
                    return;
                }
                if (isChanged) {
                    setResult(100);
                }
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // System back is ignored with no message while upgrading or posting, unlike the title
        // button.
        if (!isUpgrade && !isProcessing) {
            if (isChanged) {
                setResult(100);
            }
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with initReceiver; the receiver is registered once, in onCreate.
        unregisterReceiver(commandReceiver);
        super.onDestroy();
    }

    class CommandReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("ACTION_DEVICE_BLE_UPGRADE_PROGRESS")) {
                isUpgrade = true;
                handler.obtainMessage().what = 1;
                // A broadcast without the "data" extra reads as 0 percent.
                upgrade_progress = intent.getIntExtra("data", 0);
                handler.sendEmptyMessage(1);
            } else if (action.equals("ACTION_DEVICE_MATTRESS_COLLECT_STATUS")) {
                text_collect_status.setText("采集已关闭");
                text_upgrade_status.setEnabled(true);
            }
        }
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                text_upgrade_progress.setText("升级进度:" + upgrade_progress + "%");
                // Only exactly 100 finishes. For example, with eTypeId 2 the post sends "02", the
                // mattress mark and the cached edition, but only if both the device and cached
                // firmware were found. Any other value shows "升级中...".
                if (upgrade_progress == 100) {
                    text_upgrade_status.setText("升级完成");
                    isUpgrade = false;
                    if (babyDeviceItem != null && bleUpgradeItem != null) {
                        updateFirmWareInfo("0" + babyDeviceItem.geteMattress().geteTypeId(),
                                babyDeviceItem.geteMattress().getOnlyMark(), bleUpgradeItem.getEdition());
                    }
                } else {
                    text_upgrade_status.setText("升级中...");
                }
                // The bar follows every progress message, including the final 100.
                progress.setProgress(upgrade_progress);
            }
        }
    };
}
