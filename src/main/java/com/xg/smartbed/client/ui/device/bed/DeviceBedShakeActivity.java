/*
 * Controls the rocking of a smart bed from the phone. cmd holds the working command and its Sway,
 * built first from the current device's stored setting or from defaults. The plus and minus
 * buttons edit its rate, kept between 1 and 5, and its time, kept between 1 and 60. While the bed
 * is running, each edit is broadcast at once as an ACTION_CMD_RECEIVER intent that carries cmd as
 * JSON. A one-second timer reads the latest sway state from MySelfInfo and hands it to the main
 * thread, which merges it into cmd and redraws the progress and the labels. While a scene mode is
 * active, the switch first asks whether to end that mode and does not start rocking on that tap.
 */
package com.xg.smartbed.client.ui.device.bed;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.base.common.bean.bedinfo.CMD;
import com.base.common.bean.bedinfo.SceneMode;
import com.base.common.bean.bedinfo.Sway;
import com.base.common.db.model.MySelfInfo;
import com.base.common.network.JsonHelper;
import com.base.common.network.volley.IRequest;
import com.base.common.network.volley.IResponse;
import com.base.common.network.volley.VolleyService;
import com.base.common.ui.base.BaseActivity;
import com.base.common.ui.common.ConfirmDialog;
import com.base.common.ui.common.ShoppingCartTitleHelper;
import com.base.common.util.SharedPreferencesUtil;
import com.base.common.util.StringUtils;
import com.base.common.util.log.LogUtil;
import com.xg.smartbed.R;
import com.xg.smartbed.client.bean.user.BabyDeviceItem;
import com.xg.smartbed.client.bean.user.BabyDeviceItemResult;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class DeviceBedShakeActivity extends BaseActivity {
    TextView topRightButton;
    TextView text_time_minus, text_time_plus, text_time_value;
    TextView text_level_minus, text_level_plus, text_level_value;
    TextView text_time_progress;
    TextView text_switch;

    MySelfInfo mySelfInfo;
    BabyDeviceItem babyDeviceItem;
    SharedPreferencesUtil sharedPreferencesUtil;
    CMD cmd;
    Sway swayInfo;
    /**
     * Shown on the labels only when the device has no stored setting.
     */
    int time_minute = 5;
    int level = 3;
    private ProgressWheel progress_bar_two;
    ConfirmDialog dialog;

    /**
     * Daemon timer, cancelled in onDestroy together with its task.
     */
    private final Timer mTimer = new Timer(true);
    private TimerTask mTimerTask = null;
    /**
     * Runs on the main thread. what 1 is the only message used. arg1 1 means obj holds a freshly
     * parsed Sway; otherwise the previous swayInfo is redrawn.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                if (msg.arg1 == 1)
                    swayInfo = (Sway) msg.obj;
                refreshUI();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_device_bed_shake);
        initData();
        initView();

        // Polling starts after initView, so refreshUI finds its views and the cmd that
        // checkSetting has already built.
        startRefresh();
    }

    void initData() {
        mySelfInfo = MySelfInfo.getInstance();
        sharedPreferencesUtil = SharedPreferencesUtil.getInstance(this);
        // With no current device, babyDeviceItem stays null and checkSetting falls back to the
        // defaults.
        if (mySelfInfo.getCurrentBabyDevice() == null) return;

        babyDeviceItem = mySelfInfo.getCurrentBabyDevice();
    }

    private void initView() {
        initTitle();
        titleHelper.setLeftButtonText("摇床");
        titleHelper.setTitleStyle(ShoppingCartTitleHelper.WITH_L_RBUTTON);

        topRightButton = (TextView) findViewById(R.id.topRightButton);
        // Only the baby's manager gets the settings icon and its click listener. For anyone else
        // the right button does nothing.
        if (mySelfInfo.getSysUserid().equals(mySelfInfo.getCurrentBabyManageId())) {
            topRightButton.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.xg_settings), null);
            topRightButton.setOnClickListener(this);
        }

        text_level_minus = (TextView) findViewById(R.id.text_level_minus);
        text_level_minus.setOnClickListener(this);
        text_level_plus = (TextView) findViewById(R.id.text_level_plus);
        text_level_plus.setOnClickListener(this);
        text_level_value = (TextView) findViewById(R.id.text_level_value);

        text_time_minus = (TextView) findViewById(R.id.text_time_minus);
        text_time_minus.setOnClickListener(this);
        text_time_plus = (TextView) findViewById(R.id.text_time_plus);
        text_time_plus.setOnClickListener(this);
        text_time_value = (TextView) findViewById(R.id.text_time_value);
        text_time_progress = (TextView) findViewById(R.id.text_time_progress);

        text_switch = (TextView) findViewById(R.id.text_switch);
        text_switch.setOnClickListener(this);
        progress_bar_two = (ProgressWheel) findViewById(R.id.progress_bar_two);
        checkSetting();
    }

    void checkSetting() {
        // A stored table setting is parsed into the Sway that is used both for the labels and for
        // cmd, so the next start uses the saved rate and time.
        if (babyDeviceItem != null && StringUtils.isNotEmpty(babyDeviceItem.getbBabyBed().getTableSetting())) {
            Sway sway = JsonHelper.getData(babyDeviceItem.getbBabyBed().getTableSetting(), Sway.class);
            text_time_value.setText("" + sway.getTime());
            text_level_value.setText("" + sway.getRate());

            cmd = new CMD();
            cmd.setSway(sway);
        } else {
            text_time_value.setText("" + time_minute);
            text_level_value.setText("" + level);

            cmd = new CMD();
            // The labels show time_minute and level while cmd starts from this fixed Sway.
            // refreshUI later rewrites the time label from cmd.
            cmd.setSway(new Sway("1", 0, 3, 5));
        }
    }

    void startRefresh() {
        // Cancelling the old task first stops a second call from leaving two tasks that each post
        // every second.
        if (mTimerTask != null) {
            mTimerTask.cancel();
        }

        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the timer thread; swayInfo is replaced on the main thread. If the stored
                // JSON is empty, swayInfo keeps its last parsed value.
                String swayJson = mySelfInfo.getSwayInfo();
                if (StringUtils.isNotEmpty(swayJson))
                    handler.obtainMessage(1, 1, 0, JsonHelper.getData(swayJson, Sway.class)).sendToTarget();
                else
                    handler.sendEmptyMessage(1);
            }
        };
        // Runs once at once, then every 1000 ms.
        mTimer.schedule(mTimerTask, 0, 1000);
    }

    // 刷新UI
    void refreshUI() {
        // Nothing is drawn until a first sway has been read from MySelfInfo.
        if (swayInfo == null)
            return;

        // The polled state replaces the sway in cmd unless both are stopped, so edits made while
        // stopped are kept for the next start.
        if (swayInfo.getStatus() == 1 || cmd.getSway().getStatus() == 1)
            cmd.setSway(swayInfo);

        // While running, the wheel advances one step per tick and the label shows the remaining
        // time. For example, time 5 and timeProgress 90 give 5 * 60 - 90 = 210, which getMinuteStr
        // then formats.
        if (swayInfo.getStatus() == 1) {
            progress_bar_two.incrementProgress();
            text_time_progress.setText(StringUtils.getMinuteStr(swayInfo.getTime() * 60 - swayInfo.getTimeProgress()));
            text_switch.setText("停止");
        } else {
            progress_bar_two.resetCount();
            text_switch.setText("点击摇床");
        }

        text_time_value.setText(""+cmd.getSway().getTime());
        // The level label is left as it is when the polled rate is 0 or less. Otherwise it shows
        // cmd's rate, which equals the polled rate whenever the merge above has run.
        if (swayInfo.getRate() > 0)
            text_level_value.setText("" + cmd.getSway().getRate());
    }

    // 获取设备列表
    void getBabyDeviceList(String bBabyId) {
        final HashMap<String, String> params = new HashMap<>();
        params.put("appCode", mySelfInfo.getAppCode());
        params.put("bBabyId", bBabyId);

        VolleyService
                .newInstance("https://www.smartbed.example/app_tiyan/bBaby/queryEquipmentList")
                .setTypeClass(BabyDeviceItemResult.class)
                .setRequest(new IRequest() {
                    @Override
                    public HashMap<String, String> getParams(String URL) {
                        return params;
                    }
                })
                .setResponse(new IResponse<BabyDeviceItemResult>() {
                    @Override
                    public void onSuccess(String url, String responseData, BabyDeviceItemResult object) {
                        if (object == null || object.getData() == null)
                            return;
                        // Replaces both the held device and the current device stored in
                        // MySelfInfo. cmd and the labels are not rebuilt from it here.
                        babyDeviceItem = object.getData();
                        mySelfInfo.setCurrentBabyDevice(babyDeviceItem);
                    }

                    @Override
                    public void onFailure(String url, int errorNo, String strMsg) {
                        LogUtil.d("", errorNo + strMsg);
                    }
                })
                .doGet();
    }

    // 显示确认取消弹窗
    SceneMode dialogSceneMode;
    void showConfirmDialog(final SceneMode sceneMode) {
        // Built only once. Its listener ends the sceneMode passed on the latest call.
        dialogSceneMode = sceneMode;
        if (dialog == null) {
            // The left button, labelled yes, ends the scene mode, and the right button only closes
            // the dialog. Neither starts rocking, so the user must tap the switch again
            // afterwards.
            dialog = new ConfirmDialog(this, 2, "", "是否结束当前模式", new ConfirmDialog.OnOperationListener() {
                @Override
                public void onLeftClick(Dialog dialog) {
                    switchSceneMode(dialogSceneMode);
                    dialog.dismiss();
                }

                @Override
                public void onRightClick(Dialog dialog) {
                    dialog.dismiss();
                }
            }, null);
            dialog.setButtonsText("是", "否");
            dialog.show();
        } else
            dialog.show();
    }

    // 关闭场景模式
    void switchSceneMode(SceneMode sceneMode) {
        // The scene mode is sent with action 1 under command type 5. The caller has already set
        // its status to 0.
        sceneMode.setAction("1");

        // cmd is replaced with one carrying only the scene mode. The earlier sway is put back
        // once it has been sent.
        Sway sway = cmd.getSway();
        cmd = new CMD();
        Intent intent = new Intent();
        intent.setAction("ACTION_CMD_RECEIVER");
        cmd.setCmdType("5");
        cmd.setSceneMode(sceneMode);
        intent.putExtra("cmdData", JsonHelper.getJson(cmd));
        sendBroadcast(intent);
        cmd.setSway(sway);
    }

    // 切换摇床开关
    void switchShake() {
        Intent intent = new Intent();
        intent.setAction("ACTION_CMD_RECEIVER");
        // Toggles the local status before sending. A running sway is stopped, and a stopped one is
        // started at the rate shown in the level label. Either way the command goes out as type 1
        // with action 1.
        if (cmd.getSway().getStatus() == 1) {
            cmd.getSway().setStatus(0);
        } else {
            cmd.getSway().setStatus(1);
            cmd.getSway().setRate(Integer.parseInt(text_level_value.getText().toString()));
        }
        cmd.setCmdType("1");
        cmd.getSway().setAction("1");
        intent.putExtra("cmdData", JsonHelper.getJson(cmd));
        sendBroadcast(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_level_minus:
                // The rate steps down to no lower than 1. While running, the new rate is broadcast
                // as action 2; while stopped, it is only stored in cmd for the next start.
                int rate = cmd.getSway().getRate();
                if (rate > 1) {
                    cmd.getSway().setRate(rate - 1);

                    if (cmd.getSway().getStatus() == 1) {
                        Intent intent = new Intent();
                        intent.setAction("ACTION_CMD_RECEIVER");
                        cmd.getSway().setStatus(1);
                        cmd.setCmdType("1");
                        cmd.getSway().setAction("2");
                        intent.putExtra("cmdData", JsonHelper.getJson(cmd));
                        sendBroadcast(intent);
                    }

                    text_level_value.setText("" + cmd.getSway().getRate());
                }
                break;

            case R.id.text_level_plus:
                rate = cmd.getSway().getRate();
                // The upper bound is 5, with the same broadcast rule as the minus button.
                if (rate < 5) {
                    cmd.getSway().setRate(rate + 1);

                    if (cmd.getSway().getStatus() == 1) {
                        Intent intent = new Intent();
                        intent.setAction("ACTION_CMD_RECEIVER");
                        cmd.getSway().setStatus(1);
                        cmd.setCmdType("1");
                        cmd.getSway().setAction("2");
                        intent.putExtra("cmdData", JsonHelper.getJson(cmd));
                        sendBroadcast(intent);
                    }

                    text_level_value.setText("" + cmd.getSway().getRate());
                }
                break;

            case R.id.text_time_minus:
                // Time moves in steps of one between 1 and 60. While running, each change goes out
                // as action 3; while stopped, it is only stored in cmd.
                int time = cmd.getSway().getTime();
                if (time > 1) {
                    cmd.getSway().setTime(time - 1);

                    if (cmd.getSway().getStatus() == 1) {
                        Intent intent = new Intent();
                        intent.setAction("ACTION_CMD_RECEIVER");
                        cmd.getSway().setStatus(1);
                        cmd.setCmdType("1");
                        cmd.getSway().setAction("3");
                        intent.putExtra("cmdData", JsonHelper.getJson(cmd));
                        sendBroadcast(intent);
                    }

                    text_time_value.setText("" + cmd.getSway().getTime());
                }
                break;

            case R.id.text_time_plus:
                time = cmd.getSway().getTime();
                if (time < 60) {
                    cmd.getSway().setTime(time + 1);

                    if (cmd.getSway().getStatus() == 1) {
                        Intent intent = new Intent();
                        intent.setAction("ACTION_CMD_RECEIVER");
                        cmd.getSway().setStatus(1);
                        cmd.setCmdType("1");
                        cmd.getSway().setAction("3");
                        intent.putExtra("cmdData", JsonHelper.getJson(cmd));
                        sendBroadcast(intent);
                    }

                    text_time_value.setText("" + cmd.getSway().getTime());
                }
                break;

            case R.id.text_switch:
                // A stored scene mode with mode above 0 counts as active. Its status is set to 0,
                // the dialog asks whether to end it, and this tap does not toggle rocking.
                String sceneMode = mySelfInfo.getSceneInfo();
                if (StringUtils.isNotEmpty(sceneMode)) {
                    SceneMode itSceneMode = JsonHelper.getData(sceneMode, SceneMode.class);
                    if (itSceneMode != null && itSceneMode.getMode() > 0) {
                        itSceneMode.setStatus(0);
                        showConfirmDialog(itSceneMode);
                        return;
                    }
                }

                switchShake();
                break;

            case R.id.topRightButton:
                // Request code 99. onActivityResult acts only when this request returns result
                // code 100.
                startActivityForResult(new Intent(this, DeviceBedShakeSettingActivity.class), 99);
                break;

            case R.id.topBackButtonLayout:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 99 && resultCode == 100) {
            // Reloads the device so that a changed setting reaches babyDeviceItem and MySelfInfo.
            getBabyDeviceList(mySelfInfo.getCurrentBabyId());
            return;
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling the task and the timer stops further ticks from posting to the handler after
        // the screen is gone.
        if (mTimerTask != null)
            mTimerTask.cancel();
        mTimer.cancel();
        super.onDestroy();
    }
}
