/*
 * Drives a baby-care dashboard. It loads the user's babies and each baby's bound devices over
 * HTTP, and shows live mattress, thermometer and wetness readings. It binds new devices from BLE
 * scans or a QR code, and runs a peer conference session for video, commands and data relay.
 * Control runs from onResume through getUserBabyList, handleUserBabyList, checkBabyAdmin and
 * updateSelect to getBabyDeviceList and handleBabyDeviceList. That last step picks the data
 * sender, starts or stops the conference and starts the 8-second check timer. Incoming conference
 * messages fill refreshData and the MySelfInfo singleton, then post Handler message 1 to redraw.
 * The 2-second refresh timer posts message 2, so a user who is the sender redraws from locally
 * stored BodyInfo and forwards it to synced peers. Timer tasks run on timer threads and reach the
 * views only through the Handler.
 */
package com.xg.smartbed.client.ui.assistant;

import android.annotation.TargetApi;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.base.bluetooth.BytesUtils;
import com.base.common.bean.bedinfo.BodyInfo;
import com.base.common.bean.bedinfo.CMD;
import com.base.common.bean.bedinfo.GROUP;
import com.base.common.bean.bedinfo.Lighting;
import com.base.common.bean.bedinfo.MATTRESS;
import com.base.common.bean.bedinfo.NIAOSHI;
import com.base.common.bean.bedinfo.RefreshData;
import com.base.common.bean.bedinfo.Sway;
import com.base.common.bean.bedinfo.SyncSetting;
import com.base.common.bean.bedinfo.TIWEN;
import com.base.common.db.model.MySelfInfo;
import com.base.common.network.JsonHelper;
import com.base.common.network.volley.IRequest;
import com.base.common.network.volley.IResponse;
import com.base.common.network.volley.VolleyService;
import com.base.common.ui.base.BaseFragment;
import com.base.common.ui.common.CustomListViewDialog;
import com.base.common.util.AppTools;
import com.base.common.util.EnvironmentShare;
import com.base.common.util.SharedPreferencesUtil;
import com.base.common.util.StringUtils;
import com.base.common.util.ToastAlert;
import com.base.common.util.date.DateUtil;
import com.base.common.util.log.LogUtil;
import com.base.music.songinfo.DeviceMediaMusicActivity;
import com.renledex.pillowsdk.bluetooth.PillowHelper;
import com.renledex.pillowsdk.domain.BleDevice;
import com.renledex.pillowsdk.interfs.BleScanListener;
import com.briletor.android.conference.pgLibConference;
import com.briletor.plugin.lib.pgLibJNINode;
import com.xg.smartbed.R;
import com.xg.smartbed.client.adapter.BabyListAdapter;
import com.xg.smartbed.client.adapter.device.DeviceScanResultAdapter;
import com.xg.smartbed.client.bean.bbs.BBSPostDetailResult;
import com.xg.smartbed.client.bean.pushmsg.BabyPart;
import com.xg.smartbed.client.bean.pushmsg.PayLoad;
import com.xg.smartbed.client.bean.user.BBaby;
import com.xg.smartbed.client.bean.user.BabyDeviceItem;
import com.xg.smartbed.client.bean.user.BabyDeviceItemResult;
import com.xg.smartbed.client.bean.user.DeviceBaby;
import com.xg.smartbed.client.bean.user.EBabyBed;
import com.xg.smartbed.client.bean.user.SysUser;
import com.xg.smartbed.client.bean.user.UserBabyItemResult;
import com.xg.smartbed.client.service.TaskService;
import com.xg.smartbed.client.ui.album.DeviceMediaAlbumActivity;
import com.xg.smartbed.client.ui.device.AddDeviceWithBabyActivity;
import com.xg.smartbed.client.ui.device.DeviceManagementActivity;
import com.xg.smartbed.client.ui.device.DeviceProfilesActivity;
import com.xg.smartbed.client.ui.device.bed.DeviceBedShakeActivity;
import com.xg.smartbed.client.ui.device.ligthing.DeviceLightingActivity;
import com.xg.smartbed.client.ui.device.mattress.DeviceMattressDynamicDataActivity;
import com.xg.smartbed.client.ui.device.mattress.DeviceMattressExceptionDataActivity;
import com.xg.smartbed.client.ui.device.mattress.DeviceMattressSleepActivity;
import com.xg.smartbed.client.ui.device.thermometer.DeviceThermometerActivity;
import com.xg.smartbed.client.ui.device.thermometer.DeviceTiwenExceptionDataActivity;
import com.xg.smartbed.client.ui.device.wetInstrument.DeviceWetExceptionDataActivity;
import com.xg.smartbed.client.ui.device.wetInstrument.DeviceWetInstrumentActivity;
import com.xg.smartbed.util.UserUtil;
import com.xg.smartbed.zxing.MipcaCaptureActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 智能助手
 */
public class SmartAssistantFragment extends BaseFragment {
    final String TAG = getClass().getSimpleName();

    /**
     * Action names that CommandReceiver filters on; initReceiver registers all four plus a
     * BLE-disconnect action, and other code in this fragment sends ACTION_CMD_RECEIVER to itself
     * so the command goes out over the conference.
     */
    public static final String ACTION_CMD_RECEIVER = "ACTION_CMD_RECEIVER";
    public static final String ACTION_NOTIFY_RECEIVER = "ACTION_NOTIFY_RECEIVER";
    public static final String ACTION_BABY_INFO_SYNC = "ACTION_BABY_INFO_SYNC";
    public static final String ACTION_NOT_LOGINED = "ACTION_NOT_LOGINED";
    BabyListAdapter adapter;
    List<DeviceBaby> babyList;
    List<SysUser> dataSharer;
    /**
     * header is the anchor that the baby picker popup drops down from; menu is the inflated list
     * layout shown inside that popup.
     */
    View menu, header;
    TextView topRightButton, title, back;
    LinearLayout topBackButtonLayout;
    RelativeLayout titleLayout;
    ListView listView;
    /**
     * Built on the first tap on the title and then reused, so its adapter stays bound to the same
     * babyList instance for the fragment's life.
     */
    PopupWindow popupWindow;

    RelativeLayout rl_video, rl_tiwen, rl_niaoshi;
    RelativeLayout rl_mattress_add, rl_tiwenyi_add, rl_niaoshiyi_add;
    LinearLayout ll_bed, ll_video, ll_preview_view, ll_video_view;
    LinearLayout ll_mattress;
    RelativeLayout rl_tabItem1, rl_tabItem2, rl_tabItem3;
    //标记是否正在处理
    boolean isProcessing = false;
    //当前用户是否是宝宝的管理者
    boolean isBabyAdmin = false;

    SharedPreferencesUtil sharedPreferencesUtil;
    MySelfInfo mySelfInfo;
    CommandReceiver commandReceiver;
    RefreshData refreshData;
    TextView text_device_battery;
    TextView text_sleep_status, text_shuimian_value, text_shuimian_time_value;
    TextView text_tiwen_value, text_tiwen_battery, text_tiwen_status;
    TextView text_niaoshi_battery, text_niaoshi_value, text_niaoshi_status;
    TextView text_xinlv_value, text_huxi_value;
    TextView text_bed_add, text_mattress_status;
    ImageView img_baby_video, img_baby_video_mask;
    TextView text_video_large, text_video_connect, text_video_disconnect;
    SlideUnlockView slideUnlockView;
    BodyInfo bodyInfo;
    /**
     * Request codes checked in onActivityResult; the Bluetooth-enable request from checkBleEnv
     * uses the literal code 1 instead, and the result codes 100 and 110 tested there come from the
     * started screens.
     */
    final int REQUEST_ADD_BED = 100, REQUEST_BABY_MANAGE = 101, REQUEST_BABY_ADD = 102, REQUEST_TIWEN_SETTING = 103;

    Button btn_xiangce, btn_entertainment, btn_yaochuang, btn_qingjingmoshi, btn_dengguang;

    /**
     * Daemon timer that runs the startRefresh task every 2000 ms; onDestroy cancels it, and a
     * cancelled java.util.Timer cannot schedule again.
     */
    private final Timer mTimer = new Timer(true);
    private TimerTask mTimerTask = null;

    /**
     * Daemon timer for the startCheck task, which runs every 8000 ms; it is cancelled together
     * with mTimer in onDestroy.
     */
    private final Timer mCheckTimer = new Timer(true);
    private TimerTask mCheckTimerTask = null;

    //宝宝设备
    BabyDeviceItem babyDeviceItem;
    //宝宝管理者的设备
    BabyDeviceItem adminBabyDeviceItem;

    /**
     * Holds the scan results listed in deviceDialog; it is cleared each time the dialog is
     * dismissed or shown again.
     */
    DeviceScanResultAdapter deviceAdapter;
    CustomListViewDialog deviceDialog;
    /**
     * onResume calls checkBleEnv only while both flags are false; bleEnable becomes true once an
     * enabled adapter is found, and bleRequestDeclined records a refusal of the enable prompt.
     */
    boolean bleEnable = false;
    boolean bleRequestDeclined = false;
    /**
     * Device kind chosen before a scan: 1 is the mattress (scanned through pillowHelper,
     * registered as type "02"), 2 the thermometer ("03", names starting with T), 3 the wetness
     * sensor ("04", names starting with H).
     */
    int deviceType;
    PillowHelper pillowHelper;
    BluetoothAdapter bluetoothAdapter;
    /**
     * Starts true, so the first check tick resets the readings at once; the check task sets it
     * true whenever data arrived in the last window.
     */
    boolean lastResetedPage = true;
    /**
     * False only while getBabyDeviceList is waiting for a reply; the device tile and manage
     * handlers return early during that time so they never act on a half-loaded babyDeviceItem.
     */
    boolean isBabyDeviceReady = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The receiver is registered here and unregistered in onDestroy, so it spans the whole
        // fragment lifetime rather than just the view's lifetime.
        super.onCreate(savedInstanceState);
        pillowHelper = PillowHelper.getInstance(getActivity());
        initData();
        initReceiver();
    }

    /**
     * Builds one filter for all broadcast actions the fragment handles, then registers
     * CommandReceiver on the activity.
     */
    void initReceiver() {
        commandReceiver = new CommandReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_CMD_RECEIVER);
        filter.addAction(ACTION_NOTIFY_RECEIVER);
        filter.addAction(ACTION_BABY_INFO_SYNC);
        filter.addAction("ACTION_BLE_DISCONNECTED");
        filter.addAction(ACTION_NOT_LOGINED);
        // From API 33 on, a dynamically registered receiver must declare whether it is exported;
        // RECEIVER_NOT_EXPORTED limits delivery to this app. Older versions instead require
        // senders to hold the app broadcast permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(commandReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(commandReceiver, filter, TaskService.PERMISSION_APP_BROADCAST, null);
        }
    }

    /**
     * 初始化数据
     */
    void initData() {
        // The lists are created here in onCreate, before onResume reads babyList.size() and before
        // any callback adds to them.
        mySelfInfo = MySelfInfo.getInstance();
        sharedPreferencesUtil = SharedPreferencesUtil.getInstance(getActivity());
        babyList = new ArrayList<>();
        dataSharer = new ArrayList<>();
    }

    /**
     * 启动定时器.定时检查数据是否更新
     */
    void startCheck() {
        // Skips scheduling when the fragment is detached, because the task posts to the Handler
        // that updates views.
        if (getActivity() == null)
            return;
        // Cancels the previous check task so only one runs when handleBabyDeviceList is called
        // again for another baby.
        if (mCheckTimerTask != null) {
            mCheckTimerTask.cancel();
        }
        mCheckTimerTask = new TimerTask() {
            @Override
            public void run() {
                // Trace, 8 s per tick. Data arrives, so onMessage sets the refreshing flag, this
                // tick sets lastResetedPage true and clears the flag. On the next tick with no new
                // data, the flag is false and lastResetedPage is true, so message 3 resets the
                // readings once and lastResetedPage goes false. Later silent ticks do nothing
                // until data resumes.
                if (lastResetedPage && !mySelfInfo.isCurrentDataRefreshing()) {
                    handler.sendEmptyMessage(3);
                    lastResetedPage = false;
                }
                if (mySelfInfo.isCurrentDataRefreshing()) {
                    lastResetedPage = true;
                }
                // Clears the flag every tick so that each 8-second window is judged only on data
                // received within it.
                mySelfInfo.setCurrentDataRefreshing(false);
            }
        };
        mCheckTimer.schedule(mCheckTimerTask, 0, 8000);
    }

    /**
     * 启动定时器.获取当前 BodyInfo
     */
    void startRefresh() {
        // Replaces any earlier refresh task so repeated admin device loads do not stack several
        // 2-second tasks.
        if (mTimerTask != null) {
            mTimerTask.cancel();
        }
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                //如果当前用户是数据发送方，读取本地的 BodyInfo
                if (mySelfInfo.getUserId().equals(mySelfInfo.getCurrentMessengSender())) {
                    // An empty stored string keeps the previous bodyInfo rather than clearing it;
                    // resetDataView is what sets it to null.
                    String bodyInfoStr = mySelfInfo.getBodyInfo();
                    if (StringUtils.isNotEmpty(bodyInfoStr)) {
                        bodyInfo = JsonHelper.getData(bodyInfoStr, BodyInfo.class);
                    }
                }
                // Posted on every tick whether or not this user is the sender, because message 2
                // also forwards stored BodyInfo to peers.
                handler.sendEmptyMessage(2);
            }
        };
        mTimer.schedule(mTimerTask, 0, 2000);
    }

    /**
     * With isRemote true the data comes from refreshData, filled from a conference message; with
     * false it uses bodyInfo from the refresh timer. Either way it returns without change when
     * there is nothing to show.
     */
    void refreshUI(boolean isRemote) {
        if (isRemote) {
            if (refreshData == null || refreshData.getBodyInfo() == null)
                return;
            bodyInfo = refreshData.getBodyInfo();
        }
        if (bodyInfo == null)
            return;
        // A null mattress section shows the add overlay again; the same pattern follows for the
        // thermometer and the wetness sensor.
        MATTRESS mattress = bodyInfo.getMattress();
        if (mattress != null) {
            rl_mattress_add.setVisibility(View.GONE);
            //直接在时续显示时长
            if (mattress.getStatusValue() > 0) {
                // statusValue is a count of seconds formatted by DateUtil.secToTime; a value of 0
                // or less leaves the previous duration text.
                text_shuimian_time_value.setText("持续时间:\n" + DateUtil.secToTime(mattress.getStatusValue()));
            }


            // Battery text changes only for a positive value, so a reading of 0 keeps whatever
            // percentage was last shown.
            if (mattress.getElectricity() > 0) {
                text_device_battery.setText(mattress.getElectricity() + "%");
            }

            // Body movement overrides heart and breathing rates: both show the movement label at
            // size 24, and the numeric path restores size 34.
            if (mattress.getBodyMoving() > 0) {
                text_xinlv_value.setTextSize(24);
                text_huxi_value.setTextSize(24);
                text_xinlv_value.setText("体动");
                text_huxi_value.setText("体动");
                text_sleep_status.setText("体动");
            } else {
                text_xinlv_value.setTextSize(34);
                text_huxi_value.setTextSize(34);
                text_xinlv_value.setText("" + mattress.getHeartRate());
                text_huxi_value.setText("" + mattress.getBreathingRate());
                // Status codes 0 to 6 map to fixed labels; any other code leaves the sleep status
                // text unchanged.
                if (mattress.getStatus() == 0) {
                    text_sleep_status.setText("正常卧床");
                } else if (mattress.getStatus() == 1) {
                    text_sleep_status.setText("初始化");
                } else if (mattress.getStatus() == 2) {
                    text_sleep_status.setText("呼吸暂停");
                } else if (mattress.getStatus() == 3) {
                    text_sleep_status.setText("心跳暂停");
                } else if (mattress.getStatus() == 4) {
                    text_sleep_status.setText("体动");
                } else if (mattress.getStatus() == 5) {
                    text_sleep_status.setText("离床");
                    text_shuimian_value.setText("离床");
                } else if (mattress.getStatus() == 6) {
                    text_sleep_status.setText("翻身");
                }
            }

            // Runs after the status branch, so sleepStatus 0 wins: a reading with status 2 and
            // sleepStatus 0 ends up showing the leave-bed label, not the apnea label.
            if (mattress.getSleepStatus() == 0) {
                text_sleep_status.setText("离床");
                text_shuimian_value.setText("离床");
            } else {
                text_shuimian_value.setText("卧床");
            }

        } else {
            rl_mattress_add.setVisibility(View.VISIBLE);
        }
        TIWEN tiwen = bodyInfo.getTiwen();
        if (tiwen != null) {
            rl_tiwenyi_add.setVisibility(View.GONE);
            if (tiwen.getElectricity() > 0) {
                text_tiwen_battery.setText(tiwen.getElectricity() + "%");
            }
            // Temperature is shown as is with a Celsius sign, without the positive-value check
            // used for the battery.
            text_tiwen_value.setText(tiwen.getTemperature() + "℃");
        } else {
            rl_tiwenyi_add.setVisibility(View.VISIBLE);
        }

        NIAOSHI niaoshi = bodyInfo.getNiaoshi();
        if (niaoshi != null) {
            rl_niaoshiyi_add.setVisibility(View.GONE);
            if (niaoshi.getElectricity() > 0) {
                text_niaoshi_battery.setText(niaoshi.getElectricity() + "%");
            }
            // Only status 1 means wet; every other value, including 0, shows dry.
            if (niaoshi.getStatus() == 1) {
                text_niaoshi_value.setText("尿湿");
            } else {
                text_niaoshi_value.setText("干爽");
            }
        } else {
            rl_niaoshiyi_add.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflates without attaching, then wires every view before returning it.
        View view = inflater.inflate(R.layout.fragment_smart_assistant, container, false);
        initViews(view);
        return view;
    }

    /**
     * Looks up the dashboard views and registers the fragment as click listener for each tappable
     * one, so all taps arrive in onClick and are told apart by view id.
     */
    void initViews(View view) {
        header = view.findViewById(R.id.header);
        title = (TextView) view.findViewById(R.id.title);
        title.setOnClickListener(this);
        title.setText("智能助手");
        titleLayout = (RelativeLayout) view.findViewById(R.id.titleLayout);
        titleLayout.setOnClickListener(this);

        topRightButton = (TextView) view.findViewById(R.id.topRightButton);
        topRightButton.setOnClickListener(this);
        topRightButton.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.xg_video_btn_more), null);
        // The vibrator must be set before the unlock listener below can fire, since the listener
        // uses it.
        vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        slideUnlockView = (SlideUnlockView) view.findViewById(R.id.slideUnlockView);
        // When the slider reports locked true, it vibrates for 100 ms and resets the slider to its
        // start position.
        slideUnlockView.setOnUnLockListener(new SlideUnlockView.OnUnLockListener() {
            @Override
            public void setUnLocked(boolean locked) {
                if (locked) {
                    vibrator.vibrate(100);
                    slideUnlockView.reset();
                }
            }
        });

        rl_video = (RelativeLayout) view.findViewById(R.id.rl_video);
        rl_video.setOnClickListener(this);

        ll_mattress = (LinearLayout) view.findViewById(R.id.ll_mattress);
        text_video_connect = (TextView) view.findViewById(R.id.text_video_connect);
        text_video_connect.setOnClickListener(this);

        text_video_large = (TextView) view.findViewById(R.id.text_video_large);
        text_video_large.setOnClickListener(this);

        text_video_disconnect = (TextView) view.findViewById(R.id.text_video_disconnect);
        text_video_disconnect.setOnClickListener(this);

        back = (TextView) view.findViewById(R.id.back);
        back.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        back.setText("我的设备");
        topBackButtonLayout = (LinearLayout) view.findViewById(R.id.topBackButtonLayout);
        topBackButtonLayout.setOnClickListener(this);
        // Kept hidden until handleUserBabyList receives a non-empty baby list.
        topBackButtonLayout.setVisibility(View.GONE);

        rl_tiwen = (RelativeLayout) view.findViewById(R.id.rl_tiwen);
        rl_tiwen.setOnClickListener(this);

        rl_niaoshi = (RelativeLayout) view.findViewById(R.id.rl_niaoshi);
        rl_niaoshi.setOnClickListener(this);

        btn_xiangce = (Button) view.findViewById(R.id.btn_xiangce);
        btn_xiangce.setOnClickListener(this);
        btn_entertainment = (Button) view.findViewById(R.id.btn_entertainment);
        btn_entertainment.setOnClickListener(this);
        btn_yaochuang = (Button) view.findViewById(R.id.btn_yaochuang);
        btn_yaochuang.setOnClickListener(this);
        btn_qingjingmoshi = (Button) view.findViewById(R.id.btn_qingjingmoshi);
        btn_qingjingmoshi.setOnClickListener(this);
        btn_dengguang = (Button) view.findViewById(R.id.btn_dengguang);
        btn_dengguang.setOnClickListener(this);
        ll_video = (LinearLayout) view.findViewById(R.id.ll_video);
        img_baby_video = (ImageView) view.findViewById(R.id.img_baby_video);
        img_baby_video_mask = (ImageView) view.findViewById(R.id.img_baby_video_mask);
        rl_mattress_add = (RelativeLayout) view.findViewById(R.id.rl_mattress_add);
        rl_tiwenyi_add = (RelativeLayout) view.findViewById(R.id.rl_tiwenyi_add);
        rl_niaoshiyi_add = (RelativeLayout) view.findViewById(R.id.rl_niaoshiyi_add);
        rl_mattress_add.setOnClickListener(this);
        rl_tiwenyi_add.setOnClickListener(this);
        rl_niaoshiyi_add.setOnClickListener(this);
        ll_mattress = (LinearLayout) view.findViewById(R.id.ll_mattress);
        ll_mattress.setOnClickListener(this);

        ll_video_view = (LinearLayout) view.findViewById(R.id.ll_video_view);
        ll_preview_view = (LinearLayout) view.findViewById(R.id.ll_preview_view);

        rl_tabItem1 = (RelativeLayout) view.findViewById(R.id.rl_tabItem1);
        rl_tabItem1.setOnClickListener(this);
        rl_tabItem2 = (RelativeLayout) view.findViewById(R.id.rl_tabItem2);
        rl_tabItem2.setOnClickListener(this);
        rl_tabItem3 = (RelativeLayout) view.findViewById(R.id.rl_tabItem3);
        rl_tabItem3.setOnClickListener(this);

        rl_tiwen = (RelativeLayout) view.findViewById(R.id.rl_tiwen);
        rl_niaoshi = (RelativeLayout) view.findViewById(R.id.rl_niaoshi);
        rl_tiwen.setOnClickListener(this);
        rl_niaoshi.setOnClickListener(this);
        text_device_battery = (TextView) view.findViewById(R.id.text_device_battery);
        text_tiwen_battery = (TextView) view.findViewById(R.id.text_tiwen_battery);
        text_niaoshi_battery = (TextView) view.findViewById(R.id.text_niaoshi_battery);
        text_sleep_status = (TextView) view.findViewById(R.id.text_sleep_status);
        text_niaoshi_value = (TextView) view.findViewById(R.id.text_niaoshi_value);
        text_tiwen_value = (TextView) view.findViewById(R.id.text_tiwen_value);
        text_xinlv_value = (TextView) view.findViewById(R.id.text_xinlv_value);
        text_huxi_value = (TextView) view.findViewById(R.id.text_huxi_value);
        text_shuimian_value = (TextView) view.findViewById(R.id.text_shuimian_value);
        text_shuimian_time_value = (TextView) view.findViewById(R.id.text_shuimian_time_value);
        ll_bed = (LinearLayout) view.findViewById(R.id.ll_bed);
        ll_bed.setOnClickListener(this);
        text_mattress_status = (TextView) view.findViewById(R.id.text_mattress_status);
        text_tiwen_status = (TextView) view.findViewById(R.id.text_tiwen_status);
        text_niaoshi_status = (TextView) view.findViewById(R.id.text_niaoshi_status);
        text_bed_add = (TextView) view.findViewById(R.id.text_bed_add);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Loads babies only when an app code exists and the list is still empty, so normal resumes
        // do not refetch; flows that change babies call getUserBabyList directly.
        if (StringUtils.isNotEmpty(mySelfInfo.getAppCode()) && babyList.size() == 0) {
            getUserBabyList();
        }
        // Keeps retrying the Bluetooth check on each resume until BLE is enabled or the user has
        // turned down the enable prompt.
        if (!bleEnable && !bleRequestDeclined) {
            checkBleEnv();
        }
    }

    /**
     * 重置体温仪显示
     */
    void resetTiwenView() {
        // The label depends on whether the current device record holds a non-empty onlyMark for
        // the thermometer: non-empty reads as bound but not connected, otherwise as not bound.
        rl_tiwenyi_add.setVisibility(View.VISIBLE);
        //设备已绑定但尚未连接
        if (babyDeviceItem != null && babyDeviceItem.geteThermometer() != null && StringUtils.isNotEmpty(babyDeviceItem.geteThermometer().getOnlyMark())) {
            text_tiwen_status.setText("体温仪未连接>");
        } else {
            text_tiwen_status.setText("体温仪未绑定>");
        }
        text_tiwen_value.setText("--");
        text_tiwen_battery.setText("");
    }

    /**
     * 重置尿湿仪显示
     */
    void resetNiaoshiView() {
        // Same bound-versus-unbound rule as resetTiwenView, applied to the wetness sensor record.
        rl_niaoshiyi_add.setVisibility(View.VISIBLE);
        //设备已绑定但尚未连接
        if (babyDeviceItem != null && babyDeviceItem.geteWetInstrument() != null && StringUtils.isNotEmpty(babyDeviceItem.geteWetInstrument().getOnlyMark())) {
            text_niaoshi_status.setText("尿湿仪未连接>");
        } else {
            text_niaoshi_status.setText("尿湿仪未绑定>");
        }
        text_niaoshi_value.setText("--");
        text_niaoshi_battery.setText("");
    }

    /**
     * 重置床垫显示
     */
    void resetMattressView() {
        // Shows the add overlay and clears every mattress reading, including the duration and the
        // battery.
        rl_mattress_add.setVisibility(View.VISIBLE);
        if (babyDeviceItem != null && babyDeviceItem.geteMattress() != null && StringUtils.isNotEmpty(babyDeviceItem.geteMattress().getOnlyMark())) {
            text_mattress_status.setText("床垫未连接>");
        } else {
            text_mattress_status.setText("床垫未绑定>");
        }
        text_shuimian_time_value.setText("");
        text_sleep_status.setText(" ");
        text_device_battery.setText("");
        text_xinlv_value.setText("--");
        text_huxi_value.setText("--");
        text_shuimian_value.setText("--");
    }

    /**
     * 重置数据显示
     */
    void resetDataView() {
        // Clears both the in-memory and the stored BodyInfo; without the second, the refresh timer
        // would reload and redraw stale values.
        bodyInfo = null;
        mySelfInfo.setBodyInfo(null);
        resetMattressView();
        resetTiwenView();
        resetNiaoshiView();
        ll_bed.setVisibility(View.VISIBLE);
        ll_video.setVisibility(View.GONE);
        text_bed_add.setText("扫描平板二维码添加婴儿床");
    }

    /**
     * 重置页面
     */
    void resetPage() {
        // Used when the user is no longer logged in. babyDeviceItem becomes an empty object rather
        // than null, so later null checks on it pass.
        bodyInfo = null;
        mySelfInfo.setBodyInfo(null);
        //清空list
        babyList.clear();
        babyDeviceItem = new BabyDeviceItem();
        title.setText("智能助手");
        title.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        topRightButton.setVisibility(View.GONE);
        topBackButtonLayout.setVisibility(View.GONE);
        rl_mattress_add.setVisibility(View.VISIBLE);
        text_mattress_status.setText("床垫未绑定>");

        rl_tiwenyi_add.setVisibility(View.VISIBLE);
        text_tiwen_status.setText("体温仪未绑定>");

        rl_niaoshiyi_add.setVisibility(View.VISIBLE);
        text_niaoshi_status.setText("尿湿仪未绑定>");
        ll_bed.setVisibility(View.VISIBLE);
        ll_video.setVisibility(View.GONE);
        text_bed_add.setText("扫描平板二维码添加婴儿床");
        //断开蓝牙
        Intent intent = new Intent("ACTION_BLE_REQUEST_DISCONNECT");
        intent.putExtra("deviceType", 0);
        getActivity().sendBroadcast(intent);
    }

    /**
     * 获取宝宝列表
     */
    void getUserBabyList() {
        // GET with only the app code. A success with data goes to handleUserBabyList, a success
        // without data shows the add-baby button, and a failure hides that button and shows the
        // server message.
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("appCode", mySelfInfo.getAppCode());
        VolleyService.newInstance("https://api.babycare.example/app/bBaby/queryBMemberList")
                .setTypeClass(UserBabyItemResult.class)
                .setRequest(new IRequest() {
                    @Override
                    public HashMap<String, String> getParams(String tag) {
                        return params;
                    }
                })
                .setResponse(new IResponse<UserBabyItemResult>() {
                    @Override
                    public void onSuccess(String tag, String message, UserBabyItemResult retObj) {
                        if (retObj != null && retObj.getData() != null) {
                            handleUserBabyList(retObj.getData().getbBabyLists());
                        } else {
                            title.setText("智能助手");
                            title.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                            topRightButton.setVisibility(View.VISIBLE);
                            topBackButtonLayout.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFailure(String tag, int errorNo, String strMsg) {
                        title.setText("智能助手");
                        title.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                        topRightButton.setVisibility(View.GONE);
                        ToastAlert.showMsg("" + strMsg);
                    }
                }).doGet();
    }

    /**
     * 处理用户宝宝列表结果
     */
    void handleUserBabyList(List<DeviceBaby> babys) {
        // An empty or null list tears down the conference if it was started and clears every
        // current-baby key in MySelfInfo, so no screen keeps acting on a baby that is gone.
        if (babys == null || babys.size() <= 0) {
            if (isPPinited) {
                pgClean();
            }
            babyList.clear();
            title.setText("智能助手");
            title.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            topRightButton.setVisibility(View.VISIBLE);
            topBackButtonLayout.setVisibility(View.GONE);
            mySelfInfo.setCurrentBabyDevice(null);
            mySelfInfo.setCurrentBabyManageId(null);
            mySelfInfo.setCurrentBabyId(null);

            mySelfInfo.setCurrentMessengSender(null);
            return;
        }
        topBackButtonLayout.setVisibility(View.VISIBLE);

        // Compares the user id as a string with the numeric manageId, and appends the admin marker
        // to the nickname of each baby this user manages.
        for (DeviceBaby babyItem : babys) {
            if (mySelfInfo.getSysUserid().equals("" + babyItem.getManageId())) {
                babyItem.setNickName(babyItem.getNickName() + "(管)");
            }
        }
        // The conference needs m_sUser and m_sPass set before initPP; both get the user id. If the
        // conference is already running it is stopped, so the selected baby can start a fresh
        // session.
        if (!isPPinited) {
            m_sPass = m_sUser = mySelfInfo.getUserId();
            initPP();
        } else {
            pgStop();
        }
        babyList.clear();
        babyList.addAll(babys);
        // Must run after the list is replaced, since it scans babyList; it may start the admin
        // device request, which uses m_Conf prepared just above.
        checkBabyAdmin(babyList);
        resetDataView();

        updateSelect(null);
    }

    /**
     * 检查用户是否是宝宝的管理者
     */
    void checkBabyAdmin(List<DeviceBaby> babyList) {
        // Picks the first baby this user manages. Its id drives the admin device request even when
        // another baby is selected in the title.
        String bbabyId = "";
        boolean manager = false;
        for (DeviceBaby deviceBaby : babyList) {
            if (mySelfInfo.getSysUserid().equals("" + deviceBaby.getManageId())) {
                manager = true;
                isBabyAdmin = true;
                bbabyId = "" + deviceBaby.getbBabyId();
                break;
            }
        }
        isBabyAdmin = manager;
        if (isBabyAdmin) {
            topRightButton.setVisibility(View.GONE);
            //is Admin to querybaby device list
            getAdminBabyDeviceList(bbabyId);
        } else {
            // A non-manager never forwards data, so the refresh task is cancelled and the add-baby
            // button is shown instead.
            if (mTimerTask != null) {
                mTimerTask.cancel();
            }
            topRightButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 更新宝宝选择
     */
    void updateSelect(DeviceBaby mselectItem) {
        // With a null argument it restores the stored current baby when that id is still in the
        // list, otherwise it takes the last entry. Stored "7" with ids 3, 7, 9 picks 7; stored "5"
        // picks 9. babyList must not be empty here.
        String currentBabyId = mySelfInfo.getCurrentBabyId();
        DeviceBaby selectItem = mselectItem;
        if (selectItem == null) {
            boolean exist = false;
            if (StringUtils.isNotEmpty(currentBabyId)) {
                for (DeviceBaby babyItem : babyList) {
                    if (currentBabyId.equals("" + babyItem.getbBabyId())) {
                        exist = true;
                        selectItem = babyItem;
                        break;
                    }
                }
            }
            if (!exist) {
                selectItem = babyList.get(babyList.size() - 1);
            }
        } else {
            // Choosing the baby that is already current returns before any broadcast or reload.
            if (StringUtils.isNotEmpty(currentBabyId)) {
                if (currentBabyId.equals("" + selectItem.getbBabyId())) {
                    return;
                }
            }
        }
        //先刷新，再请求最新设备状态
        Intent intent = new Intent("ACTION_DEVICE_DATA_SYNC");
        getActivity().sendBroadcast(intent);

        // Order matters: the title and views are reset before the device request, and the id is
        // written to the cache afterwards so a later updateSelect(null) restores this baby.
        selectItem.setCurrentState(1);
        title.setText(selectItem.getNickName());
        title.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.xg_zs_xz_nor), null);
        resetDataView();
        getBabyDeviceList("" + selectItem.getbBabyId());
        mySelfInfo.setCurrentBabyId("" + selectItem.getbBabyId());
        mySelfInfo.writeToCache();
    }

    /**
     * 获取宝宝设备列表
     */
    void getAdminBabyDeviceList(String bbabyId) {
        // Cleared first so a failed request leaves no record from an earlier baby.
        adminBabyDeviceItem = null;
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("appCode", mySelfInfo.getAppCode());
        params.put("bBabyId", bbabyId);
        VolleyService.newInstance("https://api.babycare.example/app/bBaby/queryEquipmentList")
                .setTypeClass(BabyDeviceItemResult.class)
                .setRequest(new IRequest() {
                    @Override
                    public HashMap<String, String> getParams(String tag) {
                        return params;
                    }
                })
                .setResponse(new IResponse<BabyDeviceItemResult>() {
                    @Override
                    public void onSuccess(String tag, String message, BabyDeviceItemResult retObj) {
                        if (retObj != null && retObj.getData() != null) {
                            adminBabyDeviceItem = retObj.getData();
                            //已绑定智能床，不启动刷新BodyInfo定时任务
                            EBabyBed babyBed = retObj.getData().geteBabyBed();
                            // With a bed bound, the bed supplies the data, so the local refresh
                            // task is cancelled and neither the config broadcast nor the peer
                            // setup happens.
                            if (babyBed != null && !StringUtils.isEmpty(babyBed.getOnlyMark())) {
                                if (mTimerTask != null) {
                                    mTimerTask.cancel();
                                }
                            } else {
                                //发送通知 进行数据同步
                                Intent intent = new Intent("ACTION_DEVICE_CONFIG_UPDATE");
                                intent.putExtra("data", adminBabyDeviceItem);
                                getActivity().sendBroadcast(intent);
                                // Replaces dataSharer with the server's member list. Each member
                                // other than this user is removed and re-added as a peer by mobile
                                // number, so a stale peer entry is renewed.
                                dataSharer = adminBabyDeviceItem.getSysUserList();
                                for (SysUser dataSharerItem : dataSharer) {
                                    if (!mySelfInfo.getSysUserid().equals("" + dataSharerItem.getSysUserid())) {
                                        m_Conf.PeerDelete(dataSharerItem.getMobilenumber());
                                        m_Conf.PeerAdd(dataSharerItem.getMobilenumber());
                                    }
                                }
                                //如果当前用户是管理员，请求刷新
                                startRefresh();
                            }
                        }
                    }

                    @Override
                    public void onFailure(String tag, int errorNo, String strMsg) {
                        LogUtil.d(TAG, errorNo + strMsg);
                    }
                }).doGet();
    }

    /**
     * 获取用户关联宝宝的设备列表
     */
    void getBabyDeviceList(String bbabyId) {
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("appCode", mySelfInfo.getAppCode());
        params.put("bBabyId", bbabyId);
        // Marks the device record as loading. Both callbacks set it back, so a failed request does
        // not leave the tiles blocked.
        isBabyDeviceReady = false;
        VolleyService.newInstance("https://api.babycare.example/app/bBaby/queryEquipmentList")
                .setTypeClass(BabyDeviceItemResult.class)
                .setRequest(new IRequest() {
                    @Override
                    public HashMap<String, String> getParams(String tag) {
                        return params;
                    }
                })
                .setResponse(new IResponse<BabyDeviceItemResult>() {
                    @Override
                    public void onSuccess(String tag, String message, BabyDeviceItemResult retObj) {
                        isBabyDeviceReady = true;
                        if (retObj != null && retObj.getData() != null) {
                            handleBabyDeviceList(retObj.getData());
                        }
                    }

                    @Override
                    public void onFailure(String tag, int errorNo, String strMsg) {
                        isBabyDeviceReady = true;
                        LogUtil.d(TAG, errorNo + strMsg);
                        ToastAlert.showMsg("" + strMsg);
                    }
                }).doGet();
    }

    /**
     * 分析宝宝设备列表
     */
    void handleBabyDeviceList(BabyDeviceItem babyDeviceItem1) {
        // Stores the record in three places: the field used by this fragment, MySelfInfo, and the
        // BEDINFO preference read by the upload service.
        babyDeviceItem = babyDeviceItem1;
        mySelfInfo.setCurrentBabyDevice(babyDeviceItem);
        //TaskService 上传截图、录像时读取当前宝宝
        sharedPreferencesUtil.SaveData("BEDINFO", JsonHelper.getJson(babyDeviceItem));
        mySelfInfo.setCurrentBabyManageId("" + babyDeviceItem.getbBaby().getManageId());
        // Sets each device label from whether that device's onlyMark is non-empty, the same rule
        // the reset methods use.
        if (babyDeviceItem1.geteMattress() != null && StringUtils.isNotEmpty(babyDeviceItem1.geteMattress().getOnlyMark())) {
            text_mattress_status.setText("床垫未连接>");
        } else {
            text_mattress_status.setText("床垫未绑定>");
        }
        if (babyDeviceItem1.geteThermometer() != null && StringUtils.isNotEmpty(babyDeviceItem1.geteThermometer().getOnlyMark())) {
            text_tiwen_status.setText("体温仪未连接>");
        } else {
            text_tiwen_status.setText("体温仪未绑定>");
        }
        if (babyDeviceItem1.geteWetInstrument() != null && StringUtils.isNotEmpty(babyDeviceItem1.geteWetInstrument().getOnlyMark())) {
            text_niaoshi_status.setText("尿湿仪未连接>");
        } else {
            text_niaoshi_status.setText("尿湿仪未绑定>");
        }
        EBabyBed babyBed = babyDeviceItem1.geteBabyBed();
        // No bed bound: the manager's phone becomes the data sender. The mobile number is found by
        // matching manageId against sysUserList; with no match the previous sender stays.
        if (babyBed == null || StringUtils.isEmpty(babyBed.getOnlyMark())) {
            text_bed_add.setText("扫描平板二维码添加婴儿床");
            ll_bed.setVisibility(View.VISIBLE);
            ll_video.setVisibility(View.GONE);
            //没有婴儿床时，由宝宝管理者发送数据
            BBaby bBaby = babyDeviceItem1.getbBaby();
            if (bBaby != null) {
                int managerId = bBaby.getManageId();
                for (SysUser sysUser : babyDeviceItem1.getSysUserList()) {
                    if (managerId == sysUser.getSysUserid()) {
                        mySelfInfo.setCurrentMessengSender(sysUser.getMobilenumber());
                        break;
                    }
                }
            }
            // The conference is prepared or stopped here but not started on this path; only the
            // sender peer is re-added when this user is not the sender.
            if (!isPPinited) {
                m_sPass = m_sUser = mySelfInfo.getUserId();
                initPP();
            } else {
                pgStop();
            }
            if (!mySelfInfo.getUserId().equals(mySelfInfo.getCurrentMessengSender())) {
                m_Conf.PeerDelete(mySelfInfo.getCurrentMessengSender());
                m_Conf.PeerAdd(mySelfInfo.getCurrentMessengSender());
            }
        } else {
            // Bed bound: the bed's onlyMark becomes the data sender and the baby's onlyMark
            // becomes the conference name. The session is started and a LAN scan begins, either
            // after first-time initialisation or after stopping the old session.
            text_bed_add.setText("婴儿床未连接");
            mySelfInfo.setCurrentMessengSender(babyBed.getOnlyMark());
            if (!isPPinited) {
                m_sChair = babyDeviceItem1.getbBaby().getOnlyMark();
                m_sPass = m_sUser = mySelfInfo.getUserId();
                initPP();
                pgStart();
                m_Conf.LanScanStart();
            } else {
                pgStop();
                m_sChair = babyDeviceItem1.getbBaby().getOnlyMark();
                pgStart();
                m_Conf.LanScanStart();
            }
        }
        //启动定时任务 检查是否数据更新
        startCheck();
    }

    /**
     * 新增宝宝设备
     */
    void addBabyDevice(String onlyMark, String bbabyId, String eDeviceId) {
        // POST that binds a device of type eDeviceId to the baby; onlyMark is sent only when
        // non-empty. While the request runs, isProcessing is true and a progress dialog is shown.
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("appCode", mySelfInfo.getAppCode());
        params.put("bBabyId", bbabyId);
        params.put("eTypeId", eDeviceId);
        if (StringUtils.isNotEmpty(onlyMark))
            params.put("onlyMark", onlyMark);
        isProcessing = true;
        showProgressDialog("处理中...");
        VolleyService.newInstance("https://api.babycare.example/app/bBaby/addEquipment")
                .setTypeClass(BBSPostDetailResult.class)
                .setRequest(new IRequest() {
                    @Override
                    public HashMap<String, String> getParams(String tag) {
                        return params;
                    }
                })
                .setResponse(new IResponse<BBSPostDetailResult>() {
                    @Override
                    public void onSuccess(String tag, String message, BBSPostDetailResult retObj) {
                        hideProgressDialog();
                        isProcessing = false;
                        ToastAlert.showMsg("添加设备成功");
                        // With a bed bound, a command of type "6" with sync action "1" is
                        // broadcast to this fragment's receiver. The receiver forwards it to the
                        // bed over the conference when the pad is online. The baby list is then
                        // reloaded to show the new device.
                        if (babyDeviceItem.geteBabyBed() != null && StringUtils.isNotEmpty(babyDeviceItem.geteBabyBed().getOnlyMark())) {
                            Intent intent = new Intent(ACTION_CMD_RECEIVER);
                            CMD cmd = new CMD();
                            cmd.setCmdType("6");
                            SyncSetting syncSetting = new SyncSetting();
                            syncSetting.setAction("1");
                            cmd.setSyncSetting(syncSetting);
                            intent.putExtra("cmdData", JsonHelper.getJson(cmd));
                            getActivity().sendBroadcast(intent);
                        }
                        getUserBabyList();
                    }

                    @Override
                    public void onFailure(String tag, int errorNo, String strMsg) {
                        hideProgressDialog();
                        isProcessing = false;
                        ToastAlert.showMsg("" + strMsg);
                    }
                }).doPost();
    }

    /**
     * 根据MAC地址新增宝宝设备
     */
    void addBabyDeviceByMac(String onlyMark, String bbabyId, String macAddress, String eDeviceId) {
        // Same flow as addBabyDevice against the MAC-address endpoint. Thermometer and wetness
        // scans pass an empty onlyMark and the scanned address, so only macAddress is sent.
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("appCode", mySelfInfo.getAppCode());
        params.put("bBabyId", bbabyId);
        params.put("eTypeId", eDeviceId);
        if (StringUtils.isNotEmpty(macAddress))
            params.put("macAddress", macAddress);
        if (StringUtils.isNotEmpty(onlyMark))
            params.put("onlyMark", onlyMark);
        isProcessing = true;
        showProgressDialog("处理中...");
        VolleyService.newInstance("https://api.babycare.example/app/bBaby/addEquipmentByMacAddress")
                .setTypeClass(BBSPostDetailResult.class)
                .setRequest(new IRequest() {
                    @Override
                    public HashMap<String, String> getParams(String tag) {
                        return params;
                    }
                })
                .setResponse(new IResponse<BBSPostDetailResult>() {
                    @Override
                    public void onSuccess(String tag, String message, BBSPostDetailResult retObj) {
                        hideProgressDialog();
                        isProcessing = false;
                        ToastAlert.showMsg("添加设备成功");
                        if (babyDeviceItem.geteBabyBed() != null && StringUtils.isNotEmpty(babyDeviceItem.geteBabyBed().getOnlyMark())) {
                            Intent intent = new Intent(ACTION_CMD_RECEIVER);
                            CMD cmd = new CMD();
                            cmd.setCmdType("6");
                            SyncSetting syncSetting = new SyncSetting();
                            syncSetting.setAction("1");
                            cmd.setSyncSetting(syncSetting);
                            intent.putExtra("cmdData", JsonHelper.getJson(cmd));
                            getActivity().sendBroadcast(intent);
                        }
                        getUserBabyList();
                    }

                    @Override
                    public void onFailure(String tag, int errorNo, String strMsg) {
                        hideProgressDialog();
                        isProcessing = false;
                        ToastAlert.showMsg("" + strMsg);
                    }
                }).doPost();
    }

    /**
     * 新增 床设备
     */
    void addBabyBed(String onlyMark, String bbabyId) {
        // Binds a bed through the same add endpoint without an eTypeId. On success it asks the
        // user to restart the tablet and reloads the list, but sends no sync command.
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("appCode", mySelfInfo.getAppCode());
        params.put("bBabyId", bbabyId);
        if (StringUtils.isNotEmpty(onlyMark))
            params.put("onlyMark", onlyMark);
        isProcessing = true;
        showProgressDialog("处理中...");
        VolleyService.newInstance("https://api.babycare.example/app/bBaby/addEquipment")
                .setTypeClass(BBSPostDetailResult.class)
                .setRequest(new IRequest() {
                    @Override
                    public HashMap<String, String> getParams(String tag) {
                        return params;
                    }
                })
                .setResponse(new IResponse<BBSPostDetailResult>() {
                    @Override
                    public void onSuccess(String tag, String message, BBSPostDetailResult retObj) {
                        hideProgressDialog();
                        isProcessing = false;
                        ToastAlert.showMsg("添加设备成功,请重启平板");
                        getUserBabyList();
                    }

                    @Override
                    public void onFailure(String tag, int errorNo, String strMsg) {
                        hideProgressDialog();
                        isProcessing = false;
                        ToastAlert.showMsg("" + strMsg);
                    }
                }).doPost();
    }


    /**
     * Static, so the member slots are shared by every instance of this fragment; pgStop and
     * MembSearch walk it in index order.
     */
    private static ArrayList<PG_MEMB> memberArray = new ArrayList<PG_MEMB>();
    private String m_sGroup = "";//设置为群里的参会者，可以相互看到
    /**
     * Set from the baby's onlyMark in handleBabyDeviceList and used as both conference name and
     * chair by pgStart, and as the target of snapshots and recordings.
     */
    private String m_sChair = "";//设备的唯一值，请从服务器获取婴儿床
    /**
     * Both the user name and the password are set to the user id just before each initPP call.
     */
    private String m_sUser = "";//用户手机号
    private String m_sPass = "";//密码（可以为空）
    //服务器地址
    private String m_sSvrAddr = "pp.babycare.example:7781";
    //中继地址
    private String m_sRelayAddr = "pp.babycare.example:8443";
    /**
     * Passed unchanged to Initialize as the session's video settings.
     */
    private String m_sVideoParam = "(Code){3}(Mode){2}(FrmRate){66}(LCode){3}(LMode){2}(LFrmRate){66}(Portrait){0}(Rotate){0}(BitRate){300}(CameraNo){1}(AudioSpeechDisable){0}";
    private String m_sMemb = "";//对方的标识符（也是通过服务器获取，或者直接让app上报）
    private pgLibConference m_Conf = null;
    private pgLibJNINode m_Node = null;

    private int[] RIDLaout = new int[]{
            R.id.layoutVideoS1
    };

    private LinearLayout PreviewLayout = null;
    private LinearLayout video_ll_large = null;

    WindowManager.LayoutParams wmParams;
    WindowManager mWindowManager;
    RelativeLayout mWindow_conference;
    private TextView text_video_guaduan, text_luzhi, text_jieping, text_yaochuang, text_light, text_dazhaohu;

    /**
     * 存放自己的视频view
     */
    private SurfaceView m_Preview = null;
    /**
     * 存放对方的视频view
     */
    private SurfaceView m_video = null;
    /**
     * True only after Initialize succeeds in initPP; pgClean sets it back to false.
     */
    boolean isPPinited = false;
    /**
     * Guards initVideoWindow so the preview surface and the floating window are built once;
     * pgClean does not clear it.
     */
    boolean isPPViewinited = false;
    private boolean m_bVideoStart = false;
    /**
     * Not read or written by any method in this class.
     */
    private int iflag = 0;

    private Vibrator vibrator;

    /**
     * All registered views land here and are told apart by id. Several device branches return
     * early while the device list loads, instead of breaking out of the switch.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        Intent intent;
        switch (id) {
            case R.id.title:
                // Opens the baby picker only when there are babies. The popup is built once, and
                // choosing a different baby marks it in the adapter and calls updateSelect before
                // dismissing.
                if (babyList.size() > 0) {
                    if (popupWindow == null) {
                        menu = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_listview, null);
                        listView = (ListView) menu.findViewById(R.id.listView);
                        adapter = new BabyListAdapter(getActivity(), babyList);
                        listView.setAdapter(adapter);
                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                String selectId = mySelfInfo.getCurrentBabyId();
                                if (!selectId.equals("" + babyList.get(position).getbBabyId())) {
                                    adapter.selectItem(position);
                                    updateSelect(babyList.get(position));
                                }
                                popupWindow.dismiss();
                            }
                        });
                        popupWindow = new PopupWindow(menu, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        popupWindow.setContentView(menu);
                        popupWindow.setFocusable(true);
                        popupWindow.showAsDropDown(header);
                    } else {
                        popupWindow.showAsDropDown(header);
                    }
                }
                break;
            case R.id.topBackButtonLayout:
                //判断当前设备状态
                if (!isBabyDeviceReady) {
                    return;
                }
                if (babyDeviceItem != null) {
                    intent = new Intent(getActivity(), DeviceManagementActivity.class);
                    startActivityForResult(intent, REQUEST_BABY_MANAGE);
                }
                break;
            case R.id.ll_bed:
                //如果当前用户不是宝宝的管理员，无权进行此项操作
                if (UserUtil.isLogin(getActivity())) {
                    //判断当前设备状态
                    if (!isBabyDeviceReady) {
                        return;
                    }
                    //如果目前没有宝宝
                    if (mySelfInfo.getCurrentBabyDevice() == null) {
                        if (UserUtil.isLogin(getActivity())) {
                            intent = new Intent(getActivity(), AddDeviceWithBabyActivity.class);
                            startActivityForResult(intent, REQUEST_BABY_ADD);
                        }
                        return;
                    }
                    if (babyDeviceItem == null || babyDeviceItem.getbBaby() == null)
                        return;
                    if (mySelfInfo.getSysUserid().equals("" + babyDeviceItem.getbBaby().getManageId())) {
                        if (babyDeviceItem != null) {
                            EBabyBed babyBed = babyDeviceItem.geteBabyBed();
                            if (babyBed == null || StringUtils.isEmpty(babyBed.getOnlyMark())) {
                                intent = new Intent(getActivity(), MipcaCaptureActivity.class);
                                startActivityForResult(intent, REQUEST_ADD_BED);
                            }
                        }
                    }
                }
                break;
            case R.id.topRightButton:
                if (UserUtil.isLogin(getActivity())) {
                    intent = new Intent(getActivity(), AddDeviceWithBabyActivity.class);
                    startActivityForResult(intent, REQUEST_BABY_ADD);
                }
                break;
            // These two buttons move the video between the inline view and the full-screen
            // floating window.
            case R.id.text_video_guaduan:
                pgVideoSizeChange(false);
                break;
            case R.id.text_video_large:
                pgVideoSizeChange(true);
                break;
            case R.id.text_light:
                //调节灯
                intent = new Intent(ACTION_CMD_RECEIVER);
                CMD cmd_Light = new CMD();
                cmd_Light.setCmdType("7");
                Lighting lighting = new Lighting();
                lighting.setMode("2");
                //直接调节灯光状态 应该同这次灯光处于的状态进行处理
                if (refreshData != null && refreshData.getLighting() != null && refreshData.getLighting().getStatus() == 1) {
                    lighting.setStatus(0);
                } else {
                    lighting.setStatus(1);
                }
                lighting.setIndex(0);
                cmd_Light.setLight(lighting);
                intent.putExtra("cmdData", JsonHelper.getJson(cmd_Light));
                getActivity().sendBroadcast(intent);
                break;
            case R.id.text_yaochuang:
                //如果床摇已开启
                intent = new Intent(ACTION_CMD_RECEIVER);
                //如果没有关闭 进行关闭
                CMD cmd_yaochuang = new CMD();
                // A missing refreshData is replaced with an empty one so the sway check below has
                // something to read.
                if (refreshData == null) {
                    refreshData = new RefreshData();
                }
                // A reported sway status of 1 sends the same Sway object back with status 0, so
                // refreshData's own sway is changed in place. Otherwise a new Sway with status 1
                // is sent. Both use command type "1" and action "1".
                if (refreshData.getSway() != null && refreshData.getSway().getStatus() == 1) {
                    cmd_yaochuang.setSway(refreshData.getSway());
                    cmd_yaochuang.getSway().setStatus(0);
                } else {
                    cmd_yaochuang.setSway(new Sway());
                    cmd_yaochuang.getSway().setStatus(1);
                }
                cmd_yaochuang.setCmdType("1");
                cmd_yaochuang.getSway().setAction("1");
                intent.putExtra("cmdData", JsonHelper.getJson(cmd_yaochuang));
                getActivity().sendBroadcast(intent);
                break;
            case R.id.text_dazhaohu:
                intent = new Intent(ACTION_CMD_RECEIVER);
                // Sends a sway command of type "1" with mode "3" and no status.
                CMD cmd = new CMD();
                Sway sway = new Sway();
                cmd.setSway(sway);
                cmd.setCmdType("1");
                cmd.getSway().setMode("3");
                intent.putExtra("cmdData", JsonHelper.getJson(cmd));
                getActivity().sendBroadcast(intent);
                break;
            case R.id.text_jieping:
                // Snapshot path is the photo folder, a timestamp, an underscore, the baby id and
                // .jpg, e.g. "<folder>/<time>_12.jpg" for baby 12. The upload broadcast goes out
                // only if VideoCamera returns true.
                String pic_path = EnvironmentShare.getFamilyMediaPhoto() + "/" + DateUtil.getCurrentDateTime2() + "_" + babyDeviceItem.getbBaby().getbBabyId() + ".jpg";
                if (m_Conf.VideoCamera(m_sChair, pic_path)) {
                    intent = new Intent("ACTION_FILEUPLOAD_PICTURE");
                    intent.putExtra("path", pic_path);
                    getActivity().sendBroadcast(intent);
                }
                break;
            case R.id.text_luzhi:
                // Toggles recording using the flag kept in MySelfInfo. Stopping broadcasts the
                // saved path for upload and clears it; starting changes the icon and flag only
                // when pgRecordStart succeeds.
                if (mySelfInfo.isVideoRecording()) {
                    pgRecordStop();
                    mySelfInfo.setVideoRecording(false);
                    if (StringUtils.isNotEmpty(video_record_path)) {
                        intent = new Intent("ACTION_FILEUPLOAD_VIDEO");
                        intent.putExtra("path", video_record_path);
                        getActivity().sendBroadcast(intent);
                    }
                    video_record_path = null;
                    Drawable drawable = getResources().getDrawable(R.drawable.xg_video_btn_rec_nor);
                    text_luzhi.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
                } else {
                    if (pgRecordStart()) {
                        Drawable drawable = getResources().getDrawable(R.drawable.xg_video_btn_rec_pit);
                        text_luzhi.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
                        mySelfInfo.setVideoRecording(true);
                    }
                }
                break;
            case R.id.text_video_connect:
                // Sends a group command with event "1" to the baby's onlyMark. The reply with
                // event "0" arrives in onMessage, which then starts the video.
                CMD cmd1 = new CMD();
                cmd1.setCmdType("3");
                GROUP group1 = new GROUP();
                group1.setEventId("1");
                cmd1.setGroup(group1);
                m_Conf.CallSend(JsonHelper.getJson(cmd1), babyDeviceItem.getbBaby().getOnlyMark(), "");
                break;
            case R.id.text_video_disconnect:
                //判断是否有视频正在链接
                if (StringUtils.isNotEmpty(mySelfInfo.getVideoPeer())) {
                    pgVideoClose(mySelfInfo.getVideoPeer());
                    mySelfInfo.setVideoPeer("");
                    ll_video_view.removeView(m_video);
                    img_baby_video.setVisibility(View.VISIBLE);
                    img_baby_video_mask.setVisibility(View.VISIBLE);
                    text_video_disconnect.setVisibility(View.GONE);
                    text_video_large.setVisibility(View.GONE);
                    slideUnlockView.setVisibility(View.GONE);
                    text_video_connect.setVisibility(View.VISIBLE);
                    if (m_Conf != null) {
                        m_Conf.AudioStop();
                        m_Conf.VideoStop();
                    }
                }
                break;
            // Opens the thermometer screen for a result; result code 100 makes onActivityResult
            // reload the device list.
            case R.id.rl_tiwen:
                intent = new Intent(getActivity(), DeviceThermometerActivity.class);
                startActivityForResult(intent, REQUEST_TIWEN_SETTING);
                break;
            case R.id.rl_niaoshi:
                if (babyDeviceItem != null) {
                    intent = new Intent(getActivity(), DeviceWetInstrumentActivity.class);
                    intent.putExtra("data", babyDeviceItem.getbBaby());
                    startActivity(intent);
                }
                break;
            case R.id.btn_xiangce:
                if (babyDeviceItem != null) {
                    intent = new Intent(getActivity(), DeviceMediaAlbumActivity.class);
                    intent.putExtra("data", babyDeviceItem);
                    startActivity(intent);
                }
                break;
            case R.id.btn_entertainment:
                intent = new Intent(getActivity(), DeviceMediaMusicActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_yaochuang:
                intent = new Intent(getActivity(), DeviceBedShakeActivity.class);
                intent.putExtra("data", babyDeviceItem);
                startActivity(intent);
                break;
            case R.id.btn_qingjingmoshi:
                intent = new Intent(getActivity(), DeviceProfilesActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_dengguang:
                intent = new Intent(getActivity(), DeviceLightingActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_mattress_add:
                //如果当前用户不是宝宝的管理员，无权进行此项操作
                if (UserUtil.isLogin(getActivity())) {
                    //判断当前设备状态
                    if (!isBabyDeviceReady) {
                        return;
                    }
                    //如果目前没有宝宝
                    if (mySelfInfo.getCurrentBabyDevice() == null) {
                        if (UserUtil.isLogin(getActivity())) {
                            intent = new Intent(getActivity(), AddDeviceWithBabyActivity.class);
                            startActivityForResult(intent, REQUEST_BABY_ADD);
                        }
                        return;
                    }
                    if (babyDeviceItem == null || babyDeviceItem.getbBaby() == null)
                        return;
                    if (mySelfInfo.getSysUserid().equals("" + babyDeviceItem.getbBaby().getManageId())) {
                        if (babyDeviceItem != null) {
                            if (babyDeviceItem.geteMattress() == null || StringUtils.isEmpty(babyDeviceItem.geteMattress().getOnlyMark())) {
                                deviceType = 1;
                                showDialog();
                                pillowHelper.scanBleDevice(bleScanListener);
                            }
                        }
                    } else {
                        intent = new Intent(getActivity(), DeviceMattressExceptionDataActivity.class);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.rl_niaoshiyi_add:
                //如果当前用户不是宝宝的管理员，无权进行此项操作
                if (UserUtil.isLogin(getActivity())) {
                    //判断当前设备状态
                    if (!isBabyDeviceReady) {
                        return;
                    }
                    //如果目前没有宝宝
                    if (mySelfInfo.getCurrentBabyDevice() == null) {
                        if (UserUtil.isLogin(getActivity())) {
                            intent = new Intent(getActivity(), AddDeviceWithBabyActivity.class);
                            startActivityForResult(intent, REQUEST_BABY_ADD);
                        }
                        return;
                    }
                    if (babyDeviceItem == null || babyDeviceItem.getbBaby() == null)
                        return;
                    if (mySelfInfo.getSysUserid().equals("" + babyDeviceItem.getbBaby().getManageId())) {
                        if (babyDeviceItem != null) {
                            if (babyDeviceItem.geteWetInstrument() == null || StringUtils.isEmpty(babyDeviceItem.geteWetInstrument().getOnlyMark())) {
                                deviceType = 3;
                                showDialog();
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        startLeScan();
                                    }
                                });
                            }
                        }
                    } else {
                        intent = new Intent(getActivity(), DeviceWetExceptionDataActivity.class);
                        startActivity(intent);
                    }
                }
                break;

            // The first two tabs both open the dynamic mattress data screen.
            case R.id.rl_tabItem1:
            case R.id.rl_tabItem2:
                intent = new Intent(getActivity(), DeviceMattressDynamicDataActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_tabItem3:
                intent = new Intent(getActivity(), DeviceMattressSleepActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_tiwenyi_add:
                //如果当前用户不是宝宝的管理员，无权进行此项操作
                if (UserUtil.isLogin(getActivity())) {
                    //判断当前设备状态
                    if (!isBabyDeviceReady) {
                        return;
                    }
                    //如果目前没有宝宝
                    if (mySelfInfo.getCurrentBabyDevice() == null) {
                        if (UserUtil.isLogin(getActivity())) {
                            intent = new Intent(getActivity(), AddDeviceWithBabyActivity.class);
                            startActivityForResult(intent, REQUEST_BABY_ADD);
                        }
                        return;
                    }
                    if (babyDeviceItem == null || babyDeviceItem.getbBaby() == null)
                        return;
                    if (mySelfInfo.getSysUserid().equals("" + babyDeviceItem.getbBaby().getManageId())) {
                        if (babyDeviceItem != null) {
                            if (babyDeviceItem.geteThermometer() == null || StringUtils.isEmpty(babyDeviceItem.geteThermometer().getOnlyMark())) {
                                deviceType = 2;
                                showDialog();
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        startLeScan();
                                    }
                                });
                            }
                        }
                    } else {
                        intent = new Intent(getActivity(), DeviceTiwenExceptionDataActivity.class);
                        startActivity(intent);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * The first call builds the adapter, the dialog and its listeners; later calls just clear the
     * old results and show it again if it is hidden. Both listeners read the deviceType field when
     * they run, so the value set before showDialog decides the endpoint and the scan to stop.
     */
    void showDialog() {

        if (deviceDialog == null) {
            deviceAdapter = new DeviceScanResultAdapter(getActivity(), new ArrayList<BleDevice>());
            deviceDialog = new CustomListViewDialog(getActivity(), deviceAdapter, new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // A tap registers the chosen device. Type 1 sends its deviceId as onlyMark
                    // with type "02". Types 2 and 3 send the scanned address with "03" or "04": a
                    // thermometer tap calls addBabyDeviceByMac("", babyId, address, "03").
                    if (deviceType == 1) {
                        addBabyDevice(deviceAdapter.getItem(position).deviceId, "" + babyDeviceItem.getbBaby().getbBabyId(), "02");
                    } else if (deviceType == 2) {
                        addBabyDeviceByMac("", "" + babyDeviceItem.getbBaby().getbBabyId(), deviceAdapter.getItem(position).address, "03");
                    } else if (deviceType == 3) {
                        addBabyDeviceByMac("", "" + babyDeviceItem.getbBaby().getbBabyId(), deviceAdapter.getItem(position).address, "04");
                    }
                    deviceDialog.dismiss();
                }
            });
            deviceDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public void onDismiss(DialogInterface dialoginterface) {
                    // Closing the dialog, by a tap or otherwise, stops whichever scan is running
                    // and empties the results.
                    if (deviceType == 1) {
                        pillowHelper.stopScan();
                    } else {
                        if (bluetoothAdapter != null)
                            bluetoothAdapter.stopLeScan(mLeScanCallback);
                    }
                    deviceAdapter.clear();
                }
            });
            deviceDialog.show();
        } else {
            if (!deviceDialog.isShowing()) {
                deviceAdapter.clear();
                deviceDialog.show();
            }

        }

    }

    /**
     * 检查蓝牙设备
     */
    @TargetApi(18)
    public void checkBleEnv() {
        // Use this check to determine whether BLE is supported on the device.  Then you can
        // selectively disable BLE-related features.
        if (!getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            ToastAlert.showMsg("不支持ble");
            return;
        }

        // Initializes a Bluetooth adapter.  For API level 18 and above, get a reference to
        // BluetoothAdapter through BluetoothManager.
        final BluetoothManager bluetoothManager =
                (BluetoothManager) getActivity().getSystemService(Context.BLUETOOTH_SERVICE);
        // Stored even when Bluetooth is off; startLeScan relies on this field being set.
        bluetoothAdapter = bluetoothManager.getAdapter();

        // Checks if Bluetooth is supported on the device.
        if (bluetoothAdapter == null) {
            ToastAlert.showMsg("不支持ble");
            return;
        }
        // 如果手机蓝牙没有打开，弹出提示框让用户打开。
        if (!bluetoothAdapter.isEnabled()) {
            Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(intent, 1);
            return;
        }
        bleEnable = true;
    }

    /**
     * Platform scan callback for thermometer and wetness scans. Results are handed to the UI
     * thread because the adapter drives a list view. Names are filtered by deviceType, and the
     * name doubles as deviceId.
     */
    @TargetApi(18)
    private BluetoothAdapter.LeScanCallback mLeScanCallback =
            new BluetoothAdapter.LeScanCallback() {
                @TargetApi(18)
                @Override
                public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
                    BytesUtils.BytesToString(scanRecord);
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String deviceName;
                            deviceName = device.getName();
                            // Only deviceType 2 and 3 add entries here; names that are empty or
                            // have the wrong first letter are dropped.
                            if (deviceType == 2) {
                                if (StringUtils.isNotEmpty(deviceName) && deviceName.startsWith("T")) {
                                    BleDevice bleDevice = new BleDevice();
                                    bleDevice.address = device.getAddress();
                                    bleDevice.deviceName = deviceName;
                                    bleDevice.deviceId = deviceName;
                                    deviceAdapter.addItem(bleDevice);
                                }
                            } else if (deviceType == 3) {
                                if (StringUtils.isNotEmpty(deviceName) && deviceName.startsWith("H")) {
                                    BleDevice bleDevice = new BleDevice();
                                    bleDevice.address = device.getAddress();
                                    bleDevice.deviceName = deviceName;
                                    bleDevice.deviceId = deviceName;
                                    deviceAdapter.addItem(bleDevice);
                                }
                            }
                        }
                    });
                }
            };

    //床垫扫描结果，只保留以 P 开头的设备
    private BleScanListener bleScanListener = new BleScanListener() {
        // Mattress results from pillowHelper are also handed to the UI thread before touching the
        // adapter.
        @Override
        public void onBleScan(final BleDevice device) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (device.deviceName.startsWith("P")) {
                        deviceAdapter.addItem(device);
                    }
                }
            });
        }

        @Override
        public void onBleScanFinish() {
        }

        @Override
        public void onBleScanStart() {
        }
    };

    /**
     * Needs bluetoothAdapter from checkBleEnv; the stop call in the dialog's dismiss listener uses
     * the same callback object, so it can find this scan.
     */
    @TargetApi(18)
    void startLeScan() {
        bluetoothAdapter.startLeScan(mLeScanCallback);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        String result = "";
        switch (requestCode) {
            // The QR result must start with the fixed callback prefix. Everything after it is the
            // bed code, so "<prefix>ABC" gives "ABC". Any other text shows a hint instead of
            // binding. String.replace removes the prefix wherever it appears.
            case REQUEST_ADD_BED:
                if (resultCode == Activity.RESULT_OK) {
                    result = intent.getStringExtra("result");
                    if (result.startsWith("callback://xiaoguai?qrCode=")) {
                        String qrcode = result.replace("callback://xiaoguai?qrCode=", "");
                        ToastAlert.showMsg(qrcode);
                        addBabyBed(qrcode, "" + babyDeviceItem.getbBaby().getbBabyId());
                    } else {
                        ToastAlert.showMsg("请扫描平板中的二维码");
                    }
                }
                break;
            // The result codes 100 and 110 are set by the started screens: 100 reloads the current
            // baby's devices, and 110 reloads the whole baby list.
            case REQUEST_TIWEN_SETTING:
                if (resultCode == 100) {
                    getBabyDeviceList("" + babyDeviceItem.getbBaby().getbBabyId());
                }
                break;
            case REQUEST_BABY_MANAGE:
                if (resultCode == 100) {
                    getBabyDeviceList("" + babyDeviceItem.getbBaby().getbBabyId());
                } else if (resultCode == 110) {
                    getUserBabyList();
                }
                break;
            case REQUEST_BABY_ADD:
                if (resultCode == Activity.RESULT_OK) {
                    getUserBabyList();
                }
                break;
            // Result of the Bluetooth-enable prompt from checkBleEnv; anything but RESULT_OK stops
            // onResume from asking again.
            case 1:
                bleRequestDeclined = resultCode != Activity.RESULT_OK;
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters the receiver from onCreate on the same activity, then cancels both tasks and
        // both timers so no task posts to this fragment afterwards.
        getActivity().unregisterReceiver(commandReceiver);
        if (mTimerTask != null) {
            mTimerTask.cancel();
        }
        if (mCheckTimerTask != null) {
            mCheckTimerTask.cancel();
        }
        mTimer.cancel();
        mCheckTimer.cancel();
        super.onDestroy();
    }

    /**
     * Created on the thread that constructs the fragment, so timer tasks use it to run view
     * updates on that thread's looper.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Posted by onMessage and notifyMessage once refreshData is parsed.
                case 1: //接收到床垫数据
                    refreshUI(true);
                    break;
                case 2://获取床垫数据
                    //这里需要判断当前用户是不是发送方，如果是发送方，则使用服务端的数据刷新本地，本地不进行处理
                    //如果当前用户不是发送方，使用本地的数据填充界面，本地就要负责处理服务端的数据
                    if (mySelfInfo.getUserId().equals(mySelfInfo.getCurrentMessengSender())) {
                        refreshUI(false);
                    }
                    //进行数据传送
                    if (StringUtils.isNotEmpty(mySelfInfo.getBodyInfo())) {
                        RefreshData refreshData1 = new RefreshData();
                        refreshData1.setBodyInfo(JsonHelper.getData(mySelfInfo.getBodyInfo(), BodyInfo.class));
                        String msgData = JsonHelper.getJson(refreshData1);
                        for (SysUser dataSharerItem : dataSharer) {
                            if (dataSharerItem.getIsPeerSync() == 1) {
                                if (!mySelfInfo.getUserId().equals(dataSharerItem.getMobilenumber())) {
                                    m_Conf.MessageSend(msgData, dataSharerItem.getMobilenumber());
                                }
                            }
                        }
                    }
                    break;
                // Posted by the check task after an 8-second window with no incoming data.
                case 3:
                    resetMattressView();
                    resetTiwenView();
                    resetNiaoshiView();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The conference object and node limits are created only once, but Initialize runs on every
     * call. A failed Initialize returns with isPPinited still false, so the next caller tries
     * again.
     */
    void initPP() {
        if (m_Conf == null) {
            //创建新的会议
            m_Conf = new pgLibConference();
            m_Conf.SetEventListener(m_OnEvent);
            m_Conf.SetExpire(10);

            pgLibConference.PG_NODE_CFG cfg = new pgLibConference.PG_NODE_CFG();
            cfg.MaxPeer = 256;
            cfg.MaxObject = 512;
            cfg.MaxMCast = 512;
            cfg.MaxHandle = 256;
            m_Conf.ConfigNode(cfg);//Node的设定
        }
        //1.用户登录
        if (!m_Conf.Initialize(m_sUser, m_sPass, m_sSvrAddr, m_sRelayAddr, m_sVideoParam, getActivity())) {
            Log.d("pgConference", "Init failed,请安装pgPlugin xx.APK 或者检查网络状况!"
            );
            return;
        }
        // The audio tweaks and the timer registration need the node from a successful Initialize,
        // so they come after it; initVideoWindow needs m_Conf to create the preview.
        SetVolumeGate(1);
        SetAudioSuppress(0, 0, 0);

        // 获取ppcs的获取句柄
        m_Node = m_Conf.GetNode();
        m_Conf.TimerOutAdd(timerOut);

        initVideoWindow();
        isPPinited = true;
    }

    /**
     * Builds the floating conference layout and its buttons. The layout is only attached to the
     * window manager by pgVideoSizeChange(true). The preview surface goes into the small inline
     * preview container.
     */
    void initVideoWindow() {
        if (isPPViewinited) {
            return;
        }
        mWindowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        mWindow_conference = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.window_conference, null);
        PreviewLayout = (LinearLayout) mWindow_conference.findViewById(R.id.layoutVideoS0);
        video_ll_large = (LinearLayout) mWindow_conference.findViewById(R.id.layoutVideoS1);
        text_video_guaduan = (TextView) mWindow_conference.findViewById(R.id.text_video_guaduan);
        text_video_guaduan.setOnClickListener(this);
        text_luzhi = (TextView) mWindow_conference.findViewById(R.id.text_luzhi);
        text_luzhi.setOnClickListener(this);
        text_jieping = (TextView) mWindow_conference.findViewById(R.id.text_jieping);
        text_jieping.setOnClickListener(this);
        text_yaochuang = (TextView) mWindow_conference.findViewById(R.id.text_yaochuang);
        text_yaochuang.setOnClickListener(this);
        text_light = (TextView) mWindow_conference.findViewById(R.id.text_light);
        text_light.setOnClickListener(this);
        text_dazhaohu = (TextView) mWindow_conference.findViewById(R.id.text_dazhaohu);
        text_dazhaohu.setOnClickListener(this);
        m_Preview = m_Conf.PreviewCreate(1, 1);//设置自己的图像控制句柄显示的位置
        ll_preview_view.addView(m_Preview);
        isPPViewinited = true;
    }

    private void pgStart() {
        // An empty chair is only logged; the session still starts, with m_sChair as both the
        // conference name and the chair.
        if (m_sChair.equals("")) {
            LogUtil.d(TAG, "chairman is null");
        }
        String chair = m_sChair;
        m_Conf.Start(chair, m_sChair);//开始会议（会议名）
    }

    private void pgStartVideo() {
        int iNo = 2;
        m_Conf.VideoSetRotate(90);
        m_Conf.VideoStart(iNo);//开始别人对我视频
    }

    /**
     * MembSearch may return a free slot instead of a match, so the equality check makes sure only
     * the slot that belongs to sPeer is cleared and freed.
     */
    private void pgVideoRestore(String sPeer) {
        PG_MEMB pMemb = MembSearch(sPeer);

        if (pMemb == null) {
            return;
        }

        if (pMemb.sPeer.equals(sPeer)) {
            pMemb.pLayout.setVisibility(View.GONE);
            pMemb.pLayout.removeAllViews();
            pMemb.pView = null;
            pMemb.sPeer = "";
            pMemb.bJoin = false;
            pMemb.bVideoSync = false;
        }
    }

    private void pgVideoClose(String sPeer) {
        // 关闭视频和音频接收
        m_Conf.VideoClose(sPeer);//关闭视频
        m_Conf.AudioStop();//关闭音频
        // 清空界面显示
        pgVideoRestore(sPeer);
    }

    /**
     * Closes every occupied member slot, then stops audio, video and the session. Callers use it
     * before restarting the session for another baby.
     */
    private void pgStop() {
        int i = 0;
        String sPeer;//会议的标识符

        for (i = 0; i < memberArray.size(); i++) {
            PG_MEMB pMemb = memberArray.get(i);
            if (pMemb.sPeer.equals("")) {
                continue;
            }
            sPeer = pMemb.sPeer;
            pgVideoClose(sPeer);//循环关闭当前会议参与者的视频
        }

        m_Conf.AudioStop();
        m_Conf.VideoStop();
        m_Conf.Stop();
    }


    /**
     * Stops the session first, then removes the timer callback and nulls m_Node so a late timer
     * tick returns early, then cleans up the library and clears isPPinited.
     */
    private void pgClean() {
        pgStop();
        m_Conf.TimerOutDel(timerOut);
        m_Node = null;
        m_Conf.Clean();
        isPPinited = false;
    }

    /**
     * An empty peer id returns null. Otherwise it returns the first slot that matches or is free.
     * With slots "A", "" and "B", searching "B" returns the free middle slot, because it comes
     * first. Any exception is logged and gives null.
     */
    PG_MEMB MembSearch(String sPeer) {
        try {
            if (sPeer.equals("")) {
                LogUtil.d("pgLibConference", "Search can't Search Start");
                return null;
            }

            for (int i = 0; i < memberArray.size(); i++) {
                if (memberArray.get(i).sPeer.equals(sPeer) || memberArray.get(i).sPeer.equals("")) {
                    return memberArray.get(i);
                }
            }
        } catch (Exception exp) {
            LogUtil.d("pgLibConference", "VideoOption. ex=" + exp.toString());
        }
        return null;
    }

    /**
     * Receives the OML command that EventJoin schedules with TimerStart. It reads Act and, for
     * DoVideoOpen, the Peer field, and does nothing once pgClean has set m_Node to null.
     */
    pgLibConference.TimerOut timerOut = new pgLibConference.TimerOut() {
        @Override
        public void TimerProc(String oml) {
            String sAct = "", sPeer = "";

            if (m_Node == null) {
                return;
            }

            sAct = m_Node.omlGetContent(oml, "Act");

            if (sAct.equals("DoVideoOpen")) {
                sPeer = m_Node.omlGetContent(oml, "Peer");

                if (!sPeer.equals("_DEV_" + m_sUser)) {
                    String v_peer = "_DEV_" + m_sUser;
                }
            }
        }
    };

    //pp返回的信息
    private pgLibConference.OnEventListener m_OnEvent = new pgLibConference.OnEventListener() {

        @Override
        public void event(String sAct, String sData, String sPeer) {

            // Every event is logged, then passed to the handler for its action name; unlisted
            // actions are only logged.
            LogUtil.d("pgLibConference", "OnEvent: Act=" + sAct + ", Data=" + sData + ", Peer=" + sPeer);

            if (sAct.equals("VideoFrameStat")) {
                EventVideoFrameStat(sAct, sData, sPeer);
            } else if (sAct.equals("Login")) {
                EventLogin(sAct, sData, sPeer);
            } else if (sAct.equals("Logout")) {
                EventLogout(sAct, sData, sPeer);
            } else if (sAct.equals("PeerOffline")) {
                EventPeerOffline(sAct, sData, sPeer);
            } else if (sAct.equals("PeerSync")) {
                EventPeerSync(sAct, sData, sPeer);
            } else if (sAct.equals("ChairmanOffline")) {
                EventChairmanOffline(sAct, sData, sPeer);
            } else if (sAct.equals("ChairmanSync")) {
                EventChairmanSync(sAct, sData, sPeer);
            } else if (sAct.equals("AskJoin")) {
                EventAskJoin(sAct, sData, sPeer);
            } else if (sAct.equals("Join")) {
                EventJoin(sAct, sData, sPeer);
            } else if (sAct.equals("Leave")) {
                EventLeave(sAct, sData, sPeer);
            } else if (sAct.equals("VideoSync")) {
                EventVideoSync(sAct, sData, sPeer);
            } else if (sAct.equals("VideoSyncL")) {
                EventVideoSyncL(sAct, sData, sPeer);
            } else if (sAct.equals("VideoOpen")) {
                EventVideoOpen(sAct, sData, sPeer);
            } else if (sAct.equals("VideoLost")) {
                EventVideoLost(sAct, sData, sPeer);
            } else if (sAct.equals("VideoClose")) {
                EventVideoClose(sAct, sData, sPeer);
            } else if (sAct.equals("VideoJoin")) {
                EventVideoJoin(sAct, sData, sPeer);
            } else if (sAct.equals("VideoCamera")) {
                EventVideoCamera(sAct, sData, sPeer);
            } else if (sAct.equals("VideoRecord")) {
                EventVideoRecord(sAct, sData, sPeer);
            } else if (sAct.equals("Message")) {
                EventMessage(sAct, sData, sPeer);
            } else if (sAct.equals("CallSend")) {
                EventCallSend(sAct, sData, sPeer);
            } else if (sAct.equals("Notify")) {
                EventNotify(sAct, sData, sPeer);
            } else if (sAct.equals("SvrNotify")) {
                EventSvrNotify(sAct, sData, sPeer);
            } else if (sAct.equals("SvrReply")) {
                EventSvrReply(sAct, sData, sPeer);
            } else if (sAct.equals("SvrReplyError")) {
                EventSvrReplyError(sAct, sData, sPeer);
            } else if (sAct.equals("LanScanResult")) {
                EventLanScanResult(sAct, sData, sPeer);
            }
        }
    };

    private void EventSvrNotify(String sAct, String sData, String sPeer) {
        LogUtil.d("pgLibConference", "SvrNotify :" + sData + " : " + sPeer);
    }

    private void EventLogin(String sAct, String sData, String sPeer) {
        if (sData.equals("0")) {
            LogUtil.d("pgLibConference", "已经登录");
        } else {
            LogUtil.d("pgLibConference", "登录失败");
        }
    }

    private void EventLogout(String sAct, String sData, String sPeer) {
        LogUtil.d("pgLibConference", "已经注销");
    }

    /**
     * Peer ids carry a "_DEV_" prefix, so "_DEV_abc" matches the member whose mobile number is
     * "abc". Marking it isPeerSync 1 lets message 2 forward data to that member.
     */
    private void EventPeerSync(String sAct, String sData, String sPeer) {
        LogUtil.d("pgLibConference", sPeer + "节点建立连接");
        String peerName = sPeer.replace("_DEV_", "");
        for (SysUser dataSharerItem : dataSharer) {
            if (dataSharerItem.getMobilenumber().equals(peerName)) {
                dataSharerItem.setIsPeerSync(1);
                break;
            }
        }
    }

    /**
     * Clears the same flag, so forwarding to that member stops until it syncs again.
     */
    private void EventPeerOffline(String sAct, String sData, String sPeer) {
        LogUtil.d("pgLibConference", sPeer + "节点离线 sData = " + sData);
        String peerName = sPeer.replace("_DEV_", "");
        for (SysUser dataSharerItem : dataSharer) {
            if (dataSharerItem.getMobilenumber().equals(peerName)) {
                dataSharerItem.setIsPeerSync(0);
                break;
            }
        }
    }

    /**
     * Joins the session once the chair is reachable and records the pad as online with "1", which
     * is what CommandReceiver checks before forwarding commands; it also swaps the bed panel for
     * the video panel.
     */
    private void EventChairmanSync(String sAct, String sData, String sPeer) {
        LogUtil.d("pgLibConference", "主席节点建立连接 Act = " + sAct + " : " + sData + " : " + sPeer);
        m_Conf.Join();
        mySelfInfo.setIsPadOnline("1");
        ll_video.setVisibility(View.VISIBLE);
        ll_bed.setVisibility(View.GONE);
    }

    /**
     * Reverses EventChairmanSync: pad offline, no video peer, bed panel and all three add overlays
     * shown again.
     */
    private void EventChairmanOffline(String sAct, String sData, String sPeer) {
        LogUtil.d("pgLibConference", "主席节点离线 sData = " + sPeer);
        mySelfInfo.setIsPadOnline("0");
        mySelfInfo.setVideoPeer("");
        ll_video.setVisibility(View.GONE);
        ll_bed.setVisibility(View.VISIBLE);
        rl_mattress_add.setVisibility(View.VISIBLE);
        rl_tiwenyi_add.setVisibility(View.VISIBLE);
        rl_niaoshiyi_add.setVisibility(View.VISIBLE);
    }

    /**
     * Every join request is accepted without checks.
     */
    private void EventAskJoin(String sAct, String sData, String sPeer) {
        LogUtil.d("pgLibConference", sPeer + "请求加入会议->同意");
        m_Conf.MemberAdd(sPeer);
    }

    private void EventJoin(String sAct, String sData, String sPeer) {
        String omlCmd = "";

        // Schedules a DoVideoOpen OML command for the joined peer; timerOut receives it later.
        omlCmd = "(Act){DoVideoOpen}(Peer){" + sPeer + "}";
        m_Conf.TimerStart(omlCmd, 1, false);
        m_Conf.NotifySend(sPeer + " : join ");
        LogUtil.d("pgLibConference", sPeer + "加入会议");
    }

    private void EventLeave(String sAct, String sData, String sPeer) {
        LogUtil.d("pgLibConference", sPeer + "离开会议");
    }

    private void EventVideoSync(String sAct, String sData, String sPeer) {
        LogUtil.d("pgLibConference", "视频同步");

        // 打开别人给我们的视频
        if (sPeer.contains(babyDeviceItem.getbBaby().getOnlyMark())) {
            pgVideoOpen(sPeer);
        }
    }

    private void EventVideoSyncL(String sAct, String sData, String sPeer) {
        LogUtil.d("pgLibConference", " 第二种视频同步");
    }

    private void EventVideoOpen(String sAct, String sData, String sPeer) {
        LogUtil.d("pgLibConference", sPeer + " 请求视频连线->同意");
    }

    private void EventVideoLost(String sAct, String sData, String sPeer) {
        LogUtil.d("pgLibConference", sPeer + " 的视频已经丢失 可以尝试重新连接");
    }

    private void EventVideoClose(String sAct, String sData, String sPeer) {
        LogUtil.d("pgLibConference", sPeer + " 已经挂断视频");
        // Reacts only to the current baby's peer. It clears the recorded video peer, removes all
        // video views and restores the placeholder and connect button.
        if (sPeer.contains(babyDeviceItem.getbBaby().getOnlyMark())) {
            mySelfInfo.setVideoPeer("");
            ll_video_view.removeAllViews();

            img_baby_video.setVisibility(View.VISIBLE);
            img_baby_video_mask.setVisibility(View.VISIBLE);
            text_video_disconnect.setVisibility(View.GONE);
            text_video_large.setVisibility(View.GONE);
            slideUnlockView.setVisibility(View.GONE);
            text_video_connect.setVisibility(View.VISIBLE);
        }
    }

    private void EventVideoJoin(String sAct, String sData, String sPeer) {
        // Data "0" is the success case. For the baby's peer it records the video peer that the
        // disconnect button later closes, and shows the video controls.
        if (sData.equals("0")) {
            LogUtil.d("pgLibConference", sPeer + " 成功打开");

            if (sPeer.contains(babyDeviceItem.getbBaby().getOnlyMark())) {
                mySelfInfo.setVideoPeer(sPeer);
                img_baby_video.setVisibility(View.GONE);
                img_baby_video_mask.setVisibility(View.GONE);
                text_video_disconnect.setVisibility(View.VISIBLE);
                text_video_large.setVisibility(View.VISIBLE);
                text_video_connect.setVisibility(View.GONE);
                slideUnlockView.setVisibility(View.VISIBLE);
            }
        } else {
            LogUtil.d("pgLibConference", sPeer + " 打开失败");
        }
    }

    private boolean pgVideoOpen(String sPeer) {
        int w = AppTools.getWidth(getActivity());
        int h = AppTools.dip2px(getActivity(), 180);
        // Opens a view only while the container is empty, so repeated VideoSync events do not
        // stack surfaces. The size is screen width by 180 dp, and the result is always true.
        if (ll_video_view.getChildCount() <= 0) {
            m_video = m_Conf.VideoOpen(sPeer, w, h);
            ll_video_view.addView(m_video);
        }

        return true;
    }

    private void EventVideoFrameStat(String sAct, String sData, String sPeer) {

    }

    private void EventVideoCamera(String sAct, String sData, String sPeer) {

    }

    private void EventVideoRecord(String sAct, String sData, String sPeer) {
    }

    private boolean pgVideoSizeChange(boolean large) {
        // Enlarging starts audio and moves both surfaces into the floating layout: video fills it
        // and the preview is 80 by 60 dp. The layout is added full screen and not focusable.
        // Shrinking reverses this, with a 1 by 1 dp preview and the video back at 180 dp tall.
        // Calls have to alternate, because the window manager rejects removing a view it does not
        // hold.
        if (large) {
            m_Conf.AudioStart();
            ll_preview_view.removeView(m_Preview);
            ll_video_view.removeView(m_video);
            LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            video_ll_large.addView(m_video, lp1);
            LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(AppTools.dip2px(getActivity(), 80), AppTools.dip2px(getActivity(), 60));
            PreviewLayout.addView(m_Preview, lp2);
            WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
            wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
            wmParams.format = PixelFormat.RGBA_8888;
            wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            wmParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
            wmParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
            mWindowManager.addView(mWindow_conference, wmParams);
        } else {
            m_Conf.AudioStop();
            mWindowManager.removeView(mWindow_conference);
            PreviewLayout.removeView(m_Preview);
            video_ll_large.removeView(m_video);
            LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(AppTools.dip2px(getActivity(), 1), AppTools.dip2px(getActivity(), 1));
            ll_preview_view.addView(m_Preview, lp1);
            LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(AppTools.getWidth(getActivity()), AppTools.dip2px(getActivity(), 180));
            ll_video_view.addView(m_video, lp2);
        }
        return true;
    }

    private void EventMessage(String sAct, String sData, String sPeer) {
        LogUtil.d("pgLibConference", sPeer + ":" + sData);
        // Peer messages are filtered by sender in onMessage; notifications go to notifyMessage,
        // which has no sender check.
        onMessage(sData, sPeer);
    }

    private void EventCallSend(String sAct, String sData, String sPeer) {
        LogUtil.d("pgLibConference", "CallSend 回执 sData = " + sData);
    }

    private void EventNotify(String sAct, String sData, String sPeer) {
        LogUtil.d("pgLibConference", sPeer + ": sData = " + sData);
        notifyMessage(sData, sPeer);
    }

    private void EventSvrReply(String sAct, String sData, String sPeer) {

    }

    private void EventSvrReplyError(String sAct, String sData, String sPeer) {

    }

    private void EventLanScanResult(String sAct, String sData, String sPeer) {

        LogUtil.d("pgLibConference", "Act : LanScanResult  -- sData: " + sData + "  sPeer  : " + sPeer);
    }

    /**
     * Sets the volume gate through a temporary audio object that is added, sent the encoded item
     * and then deleted. With iVolGate 1 the inner string is (TailLen){0}(VolGate){1}, OML-encoded
     * and wrapped as the Value of Item 3. Returns false when there is no node or the object cannot
     * be added.
     */
    public boolean SetVolumeGate(int iVolGate) {
        pgLibJNINode node = m_Conf.GetNode();
        if (node == null) {
            return false;
        }

        String item = "";
        if (!node.ObjectAdd("_aTemp", "PG_CLASS_Audio", "", 0)) {
            return false;
        }

        item = "(TailLen){0}(VolGate){" + iVolGate + "}";
        item = node.omlEncode(item);
        item = "(Item){3}(Value){" + item + "}";
        node.ObjectRequest("_aTemp", 2, item, "");
        node.ObjectDelete("_aTemp");
        return true;
    }

    /**
     * Same add, request and delete pattern as SetVolumeGate. The three arguments fill the Debug,
     * Delay and Keep keys, encoded and wrapped as the Value of Item 0.
     */
    public void SetAudioSuppress(int iDebug, int iFast, int iHigh) {
        pgLibJNINode node = m_Conf.GetNode();
        if (node == null) {
            return;
        }

        if (!node.ObjectAdd("_AudioTemp", "PG_CLASS_Audio", "", 0)) {
            return;
        }

        String sAttr = "";
        sAttr += "(Debug){" + iDebug + "}";
        sAttr += "(Delay){" + iFast + "}";
        sAttr += "(Keep){" + iHigh + "}";
        sAttr = node.omlEncode(sAttr);
        sAttr = "(Item){0}(Value){" + sAttr + "}";


        node.ObjectRequest("_AudioTemp", 2, sAttr, "");
        node.ObjectDelete("_AudioTemp");
    }

    /**
     * The same payload is parsed twice, once as RefreshData and once as CMD. A parsed RefreshData
     * updates the stored state and posts message 1; a command of type "6" is rebroadcast as a
     * device data sync carrying the command.
     */
    void notifyMessage(String data, String sPeer) {
        if (StringUtils.isNotEmpty(data)) {
            refreshData = JsonHelper.getData(data, RefreshData.class);
            if (refreshData != null) {
                // Setting the refreshing flag tells the check task that data arrived in this
                // window, which stops the next reset.
                mySelfInfo.setCurrentDataRefreshing(true);
                mySelfInfo.setRemoteBodyInfo(JsonHelper.getJson(refreshData.getBodyInfo()));
                mySelfInfo.setPlayInfo(JsonHelper.getJson(refreshData.getPlay()));
                mySelfInfo.setSwayInfo(JsonHelper.getJson(refreshData.getSway()));
                mySelfInfo.setSceneInfo(JsonHelper.getJson(refreshData.getSceneMode()));
                mySelfInfo.setLightInfo(JsonHelper.getJson(refreshData.getLighting()));
                handler.sendEmptyMessage(1);
            }
            CMD cmd = JsonHelper.getData(data, CMD.class);
            if (cmd != null) {
                if (cmd.getCmdType() != null) {
                    if (cmd.getCmdType().equals("6")) {
                        Intent intent = new Intent("ACTION_DEVICE_DATA_SYNC");
                        intent.putExtra("cmd", cmd);
                        getActivity().sendBroadcast(intent);
                    }
                }
            }
        }
    }

    void onMessage(String data, String sPeer) {
        // Strips the "_DEV_" prefix so the sender can be compared with the stored messenger
        // sender, a mobile number or bed onlyMark.
        sPeer = sPeer.replace("_DEV_", "");
        if (StringUtils.isNotEmpty(data)) {
            // Only the current data sender can replace refreshData; messages from other peers
            // still go on to the command check below.
            if (sPeer.equals(mySelfInfo.getCurrentMessengSender())) {
                mySelfInfo.setCurrentDataRefreshing(true);
                refreshData = JsonHelper.getData(data, RefreshData.class);
                if (refreshData != null) {
                    mySelfInfo.setRemoteBodyInfo(JsonHelper.getJson(refreshData.getBodyInfo()));
                    mySelfInfo.setPlayInfo(JsonHelper.getJson(refreshData.getPlay()));
                    mySelfInfo.setSwayInfo(JsonHelper.getJson(refreshData.getSway()));
                    mySelfInfo.setSceneInfo(JsonHelper.getJson(refreshData.getSceneMode()));
                    mySelfInfo.setLightInfo(JsonHelper.getJson(refreshData.getLighting()));
                    handler.sendEmptyMessage(1);
                }
            }
            CMD cmd = JsonHelper.getData(data, CMD.class);
            if (cmd != null && StringUtils.isNotEmpty(cmd.getCmdType())) {
                // A group command with event "0" is the bed's answer to the connect button's event
                // "1", and starts the video stream.
                if (cmd.getCmdType().equals("3")) {
                    if (cmd.getGroup().getEventId().equals("0")) {
                        //2.异步视频通话请求
                        //收到响应 开始对方的视频，并显示出来
                        pgStartVideo();
                    }
                }
            }
        }
    }


    /**
     * Set by pgRecordStart and read and cleared when recording is stopped from the record button.
     */
    String video_record_path;

    private boolean pgRecordStart() {
        // Recording path is the video folder, a timestamp, an underscore, the baby id and .avi.
        // For baby 12 that is "<folder>/<time>_12.avi", recorded with audio.
        String sFileName = EnvironmentShare.getFamilyMediaVideo() + "/" + DateUtil.getCurrentDateTime2() + "_" + babyDeviceItem.getbBaby().getbBabyId() + ".avi";
        boolean bAudio = true;
        video_record_path = sFileName;
        int iRet = m_Conf.RecordStart(m_sChair, sFileName, (bAudio) ? 1 : 0);
        // A positive return code counts as failure: the recording is stopped, the path cleared, a
        // toast shown and false returned so the caller keeps the idle icon.
        if (iRet > 0) {
            Toast.makeText(getContext(), "录像失败", Toast.LENGTH_SHORT).show();
            m_Conf.RecordStop(m_sChair, 1);
            video_record_path = null;
            return false;
        }
        return true;
    }

    private void pgRecordStop() {
        m_Conf.RecordStop(m_sChair, 1);
    }


    /**
     * Receives the actions from initReceiver. Commands and notifications are sent over the
     * conference only while the pad is online; account and BLE events trigger reloads or resets.
     */
    class CommandReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(ACTION_CMD_RECEIVER)) {
                String data = intent.getStringExtra("cmdData");
                if (StringUtils.isNotEmpty(data) && mySelfInfo.getIsPadOnline().equals("1")) {
                    // Commands go to the baby's onlyMark as the call target, and the toast reports
                    // the boolean result of CallSend.
                    if (m_Conf.CallSend(data, babyDeviceItem.getbBaby().getOnlyMark(), "")) {
                        ToastAlert.showMsg("发送成功");
                    } else {
                        ToastAlert.showMsg("发送失败");
                    }
                }
            } else if (action.equals(ACTION_NOTIFY_RECEIVER)) {
                String data = intent.getStringExtra("cmdData");
                if (StringUtils.isNotEmpty(data) && mySelfInfo.getIsPadOnline().equals("1")) {
                    m_Conf.NotifySend(data);
                }
            } else if (action.equals(ACTION_BABY_INFO_SYNC)) {
                PayLoad payLoad = (PayLoad) intent.getSerializableExtra("data");
                boolean needRefresh = false;
                // Message type "1" asks for a full list reload when its action is "1.0", or when
                // the action starts with "3" and names this user; "3.1" for this user reloads the
                // list.
                if (payLoad.getMsgType().equals("1")) {
                    BabyPart babyPart = payLoad.getBaby();
                    boolean systemMsg = babyPart.getAction().equals("1.0");
                    if (systemMsg) {
                        needRefresh = true;
                    }
                    if (babyPart.getAction().startsWith("3")) {
                        if (mySelfInfo.getUserId().equals(babyPart.getMobile())) {
                            needRefresh = true;
                        }
                    }
                }
                if (needRefresh) {
                    getUserBabyList();
                } else {
                    //消息属于当前选中的宝宝时刷新设备列表
                    if (("" + payLoad.getBabyId()).equals(mySelfInfo.getCurrentBabyId())) {
                        getBabyDeviceList(mySelfInfo.getCurrentBabyId());
                    }
                }
            } else if (action.equals("ACTION_BLE_DISCONNECTED")) {
                // This local deviceType shadows the field. After a 2-second delay it resets the
                // tile for type 1, 2 or 3; other values do nothing.
                final int deviceType = intent.getIntExtra("deviceType", 0);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (deviceType == 1) {
                            resetMattressView();
                        } else if (deviceType == 2) {
                            resetTiwenView();
                        } else if (deviceType == 3) {
                            resetNiaoshiView();
                        }
                    }
                }, 2000);
            } else if (action.equals(ACTION_NOT_LOGINED)) {
                // Waits 2 seconds, then resets the page, cleans up the conference if it was
                // started, and cancels the refresh task.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        resetPage();
                        if (isPPinited) {
                            pgClean();
                        }
                        //关闭定时任务
                        if (mTimerTask != null) {
                            mTimerTask.cancel();
                        }
                    }
                }, 2000);
            }
        }
    }

    /**
     * One conference member slot; an empty sPeer marks the slot as free, which MembSearch may
     * return for any search.
     */
    class PG_MEMB {
        String sPeer = "";
        Boolean bVideoSync = false;
        Boolean bJoin = false;
        SurfaceView pView = null;
        LinearLayout pLayout = null;
    }
}
