/*
 * Controls the bed light and keeps the screen in step with its cached state. Every command is a
 * broadcast with action "ACTION_CMD_RECEIVER" and a "cmdData" extra holding the JSON of a CMD of
 * type "7" that wraps a Lighting. The brightness bar sends mode "1", while the colour wheel and
 * the on/off button send mode "2". A daemon Timer reads MySelfInfo's cached light JSON every 5
 * seconds and posts it to the Handler, which stores it in mLight and calls refreshUI on the main
 * thread. The timed-close popup only records the chosen entry on the text view.
 */
package com.xg.smartbed.client.ui.device.ligthing;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.base.common.bean.bedinfo.CMD;
import com.base.common.bean.bedinfo.Lighting;
import com.base.common.db.model.MySelfInfo;
import com.base.common.network.JsonHelper;
import com.base.common.ui.base.BaseActivity;
import com.base.common.util.StringUtils;
import com.xg.smartbed.R;
import com.xg.smartbed.client.adapter.TimingCloseItemAdapter;
import com.xg.smartbed.client.bean.user.TimingCloseItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class DeviceLightingActivity extends BaseActivity {

    TextView text_timing_close;
    LinearLayout ll_light;
    SeekBar seekbar_lighting;
    Button btn_open;
    CheckBox check_switch;
    PopupWindow popupWindow;
    View timeStatus;
    ListView listView;
    TimingCloseItemAdapter adapter;
    List<TimingCloseItem> timingList;
    View header;//标题栏
    Lighting mLight;//灯光

    /***********
     * 发送指令时使用的灯光信息
     */
    Lighting tempLight;

    /***********
     * 发送指令用的bean
     */
    CMD cmd;

    /***************
     * 监听数据
     */
    private final Timer mTimer = new Timer(true);
    /**
     * Holds the task that is currently scheduled, so that startRefresh and onDestroy can cancel
     * it.
     */
    private TimerTask mTimerTask = null;
    MySelfInfo mySelfInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_lighting);
        // The views must exist before startRefresh, because the first poll runs at once and
        // refreshUI writes to them.
        initView();
        mySelfInfo = MySelfInfo.getInstance();
        // Starts from an empty Lighting so refreshUI has an object to read before the first cache
        // read arrives.
        mLight = new Lighting();
        startRefresh();
    }

    /**
     * Runs on the main thread, called from the Handler. The background colour is set only when the
     * status is 1. When the light is off, the last colour stays on screen. The seek bar is reset
     * to the cached brightness on every tick.
     */
    void refreshUI() {

        if (mLight == null) {
            return;
        }

        if (mLight.getStatus() == 1) {
            btn_open.setText("关灯");
            ll_light.setBackgroundColor(mBitView.getCheckedColor(mLight.getIndex()));
        } else {
            btn_open.setText("开灯");
        }

        seekbar_lighting.setProgress(mLight.getLiangdu());

    }

    private BitView mBitView;

    private List<BitWheelInfo> infos = new ArrayList<BitWheelInfo>();
    /**
     * Six wheel labels. getBitWheelInfos turns each one into a BitWheelInfo with no second
     * argument.
     */
    private String[] mStrs = {"咖啡色", "红色", "蓝色", "绿色", "白色", "橘黄"};

    private void initView() {

         /*初始化标题栏*/
        initTitle();
        titleHelper.setLeftButtonText("灯光");
        header = findViewById(R.id.header);
        header.setBackgroundColor(getResources().getColor(R.color.transparent));
        ll_light = (LinearLayout) findViewById(R.id.ll_light);
        seekbar_lighting = (SeekBar) findViewById(R.id.seekbar_lighting);

        btn_open = (Button) findViewById(R.id.btn_open);
        btn_open.setOnClickListener(this);

        check_switch = (CheckBox) findViewById(R.id.check_switch);
        check_switch.setOnClickListener(this);

        mBitView = (BitView) findViewById(R.id.img_lunpan);

        text_timing_close = (TextView) findViewById(R.id.text_timing_close);
        text_timing_close.setOnClickListener(this);

        // Fills infos before it is handed to mBitView with setBitInfos.
        getBitWheelInfos();

        /**********
         * 调节灯光亮度 1的mode
         */
        seekbar_lighting.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // The command is sent only when the finger lifts, so a drag yields one command with
            // the final progress. It carries status 1 and no colour index.
            public void onStopTrackingTouch(SeekBar seekBar) {
                Intent intent = new Intent();
                intent.setAction("ACTION_CMD_RECEIVER");
                cmd = new CMD();
                cmd.setCmdType("7");

                Lighting light = new Lighting();
                light.setMode("1");
                light.setStatus(1);
                light.setLiangdu(seekBar.getProgress());
                cmd.setLight(light);

                intent.putExtra("cmdData", JsonHelper.getJson(cmd));
                sendBroadcast(intent);
            }

            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
            }
        });

        /**********
         * 调节灯光多彩 2的mode
         */
        mBitView.setBitInfos(infos);

        mBitView.setOnWheelCheckListener(new BitView.OnWheelCheckListener() {
            // The background changes at once to the wheel's colour for the index, without waiting
            // for the next poll.
            public void onCheck(int index) {
                Intent intent = new Intent();
                intent.setAction("ACTION_CMD_RECEIVER");
                cmd = new CMD();
                cmd.setCmdType("7");
                tempLight = new Lighting();
                tempLight.setMode("2");
                tempLight.setStatus(1);
                tempLight.setIndex(index);
                cmd.setLight(tempLight);
                intent.putExtra("cmdData", JsonHelper.getJson(cmd));
                sendBroadcast(intent);

                ll_light.setBackgroundColor(mBitView.getCheckedColor(index));
            }
        });

    }

    /********************
     * 将颜色放进去 默认
     */
    public void getBitWheelInfos() {
        // Appends to infos and does not clear it, so each call adds six more entries.
        for (int i = 0; i < mStrs.length; i++) {
            BitWheelInfo info = new BitWheelInfo(mStrs[i], null);
            infos.add(info);
        }
    }

    /**************
     * 定时读取缓存的灯光信息，并通知界面刷新
     */
    void startRefresh() {

        // Cancels any earlier task, so only one poll runs on the shared Timer.
        if (mTimerTask != null) {
            mTimerTask.cancel();
        }

        mTimerTask = new TimerTask() {

            @Override
            public void run() {
                // Runs on the Timer's background thread, so mLight and the UI are only touched
                // through the handler. An empty cache keeps the previous mLight.
                String light = mySelfInfo.getLightInfo();
                if (StringUtils.isNotEmpty(light)) {
                    // arg1 = 1 marks the message as carrying a parsed Lighting in obj.
                    handler.obtainMessage(1, 1, 0, JsonHelper.getData(light, Lighting.class)).sendToTarget();
                } else {
                    // This message has arg1 0, so the Handler keeps mLight and still refreshes the
                    // screen.
                    handler.sendEmptyMessage(1);
                }
            }
        };
        //开始
        mTimer.schedule(mTimerTask, 0, 5000);
    }

    /**
     * Built while the activity is constructed on the main thread, so handleMessage runs where
     * views may be touched.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Only messages with arg1 1 replace mLight. Empty-cache ticks just redraw from
                    // the previous value.
                    if (msg.arg1 == 1)
                        mLight = (Lighting) msg.obj;
                    refreshUI();
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topBackButtonLayout:
                finish();
                break;
            case R.id.text_timing_close:
                // The popup and its six fixed entries are built on the first tap only. Later taps
                // show the same instance again.
                if (popupWindow == null) {
                    timingList = new ArrayList<TimingCloseItem>();
                    timeStatus = LayoutInflater.from(this)
                            .inflate(R.layout.fragment_listview, null);
                    listView = (ListView) timeStatus.findViewById(R.id.listView);
                    TimingCloseItem item = new TimingCloseItem();
                    item.setTimeId(1);
                    item.setName("30分钟");
                    timingList.add(item);

                    TimingCloseItem item1 = new TimingCloseItem();
                    item1.setTimeId(2);
                    item1.setName("1小时");
                    timingList.add(item1);

                    TimingCloseItem item2 = new TimingCloseItem();
                    item2.setTimeId(3);
                    item2.setName("1小时30分");
                    timingList.add(item2);

                    TimingCloseItem item3 = new TimingCloseItem();
                    item3.setTimeId(4);
                    item3.setName("2小时");
                    timingList.add(item3);

                    TimingCloseItem item4 = new TimingCloseItem();
                    item4.setTimeId(5);
                    item4.setName("2小时30分");
                    timingList.add(item4);

                    TimingCloseItem item5 = new TimingCloseItem();
                    item5.setTimeId(6);
                    item5.setName("3小时");
                    timingList.add(item5);

                    adapter = new TimingCloseItemAdapter(DeviceLightingActivity.this, timingList);
                    listView.setAdapter(adapter);

                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            text_timing_close.setText(timingList.get(position).getName());
                            // Stores the entry's timeId, from 1 to 6, as the tag. Nothing is sent
                            // from here.
                            text_timing_close.setTag(timingList.get(position).getTimeId());
                            popupWindow.dismiss();
                        }
                    });

                    popupWindow = new PopupWindow(timeStatus, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    popupWindow.setContentView(timeStatus);
                    //点击外面消失
                    popupWindow.setFocusable(true);
                    popupWindow.showAtLocation(DeviceLightingActivity.this.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                } else {
                    popupWindow.showAtLocation(DeviceLightingActivity.this.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                }

                break;

            case R.id.btn_open:

                Intent intent = new Intent();
                intent.setAction("ACTION_CMD_RECEIVER");
                cmd = new CMD();
                cmd.setCmdType("7");
                tempLight = new Lighting();
                tempLight.setMode("2");

                // Toggles from the cached state. If mLight has status 1, status 0 is sent. If it
                // is null or any other value, status 1 is sent. The screen changes only after the
                // next poll reads the new cache.
                if (mLight != null && mLight.getStatus() == 1) {
                    tempLight.setStatus(0);
                } else {
                    tempLight.setStatus(1);
                }

                // The on/off command always carries colour index 0.
                tempLight.setIndex(0);
                cmd.setLight(tempLight);
                intent.putExtra("cmdData", JsonHelper.getJson(cmd));
                sendBroadcast(intent);

                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the polling, so no refresh is posted after the screen is gone.
        if (mTimerTask != null) {
            mTimerTask.cancel();
        }
        mTimer.cancel();
        super.onDestroy();
    }
}
