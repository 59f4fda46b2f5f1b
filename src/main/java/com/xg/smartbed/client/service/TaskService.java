package com.xg.smartbed.client.service;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.AppendObjectRequest;
import com.alibaba.sdk.android.oss.model.AppendObjectResult;
import com.alibaba.sdk.android.oss.model.HeadObjectRequest;
import com.alibaba.sdk.android.oss.model.HeadObjectResult;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.base.bluetooth.BytesUtils;
import com.base.common.bean.bedinfo.BodyInfo;
import com.base.common.bean.bedinfo.CMD;
import com.base.common.bean.bedinfo.MATTRESS;
import com.base.common.bean.bedinfo.NIAOSHI;
import com.base.common.bean.bedinfo.SyncSetting;
import com.base.common.bean.bedinfo.TIWEN;
import com.base.common.bean.netmusic.OfficialMusicItem;
import com.base.common.bean.netmusic.OfficialMusicResult;
import com.base.common.db.model.MySelfInfo;
import com.base.common.network.FileDownloader;
import com.base.common.network.JsonHelper;
import com.base.common.network.oss.PutObjectUtil;
import com.base.common.network.volley.IRequest;
import com.base.common.network.volley.IResponse;
import com.base.common.network.volley.VolleyService;
import com.base.common.ui.common.notification.CustomNotification;
import com.base.common.util.DoubleUtil;
import com.base.common.util.EnvironmentShare;
import com.base.common.util.SharedPreferencesUtil;
import com.base.common.util.StringUtils;
import com.base.common.util.ToastAlert;
import com.base.common.util.audio.AudioRecordFunc;
import com.base.common.util.date.DateUtil;
import com.base.common.util.file.FileUtil;
import com.base.common.util.image.ImageUtil;
import com.base.common.util.log.LogUtil;
import com.base.video.PictureFile;
import com.renledex.jni.SleepAnalysis_Out;
import com.renledex.jni.SleepHelperJni;
import com.renledex.pillowsdk.bluetooth.PillowHelper;
import com.renledex.pillowsdk.domain.BleDevice;
import com.renledex.pillowsdk.domain.Detail;
import com.renledex.pillowsdk.domain.RealTimeData;
import com.renledex.pillowsdk.domain.Summary;
import com.renledex.pillowsdk.interfs.BleScanListener;
import com.renledex.pillowsdk.interfs.BleStateChangedListener;
import com.renledex.pillowsdk.interfs.Method;
import com.renledex.pillowsdk.interfs.RawDataProCallback;
import com.renledex.pillowsdk.interfs.RealtimeDataCallback;
import com.renledex.pillowsdk.interfs.ResultCallback;
import com.renledex.pillowsdk.interfs.UpgradeCallback;
import com.xg.smartbed.R;
import com.xg.smartbed.client.bean.HealthSummary;
import com.xg.smartbed.client.bean.UploadItem;
import com.xg.smartbed.client.bean.album.AlbumMedia;
import com.xg.smartbed.client.bean.album.AlbumMediaItem;
import com.xg.smartbed.client.bean.album.AlbumMediaResult;
import com.xg.smartbed.client.bean.bleupgrade.BleUpgradeItem;
import com.xg.smartbed.client.bean.bleupgrade.BleUpgradeResult;
import com.xg.smartbed.client.bean.pushmsg.BodyInfoPart;
import com.xg.smartbed.client.bean.pushmsg.PayLoad;
import com.xg.smartbed.client.bean.user.BBaby;
import com.xg.smartbed.client.bean.user.BabyDeviceItem;
import com.xg.smartbed.client.bean.user.EMattress;
import com.xg.smartbed.client.bean.user.EThermometer;
import com.xg.smartbed.client.bean.user.EWetInstrument;
import com.xg.smartbed.client.bean.user.RegisterResult;
import com.xg.smartbed.client.ui.MainActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class TaskService extends Service{
    /**
     * Log tag taken from the runtime class name, so a subclass would log under its own name.
     */
    final String TAG = getClass().getSimpleName();

    /**
     * Set to the service itself in onCreate; used as the Context for connectGatt and for the
     * notification PendingIntent.
     */
    Context mContext;
    /**
     * Bound to handlerThread's looper, so parseData, the upload runnables, PillowHelper calls and
     * the delayed connect and disconnect steps run one after another on one background thread,
     * though still alongside the timer thread and the main thread.
     */
    Handler handler;
    HandlerThread handlerThread;
    MySelfInfo mySelfInfo;
    /**
     * Age in whole days from calculateBabyDays; handleRealtimeData chooses its heart and breath
     * ranges from it and stops monitoring when it is 0 or below, or above 1095.
     */
    int babyDays;
    /**
     * Degrees the wetness sensor's temperature must rise above the reference tl before a sample
     * counts; once the diaper is marked wet the test uses one degree less.
     */
    int offsetT = 2; //默认偏移
    /**
     * Humidity percent a sample must exceed to count (one more once wet); a later drop below it is
     * read as a diaper change.
     */
    int targetH = 95;//默认阈值
    /**
     * While marked wet, humidity at or above this value sends the change-diaper push and writes
     * the wet record, once per episode.
     */
    int maxH = 97;   //最大阈值
    /**
     * Reference temperature for the wetness test; 0 means unset, so the first sample fills it, and
     * it is reset to the current temperature after a change or whenever humidity is under 80.
     */
    float tl;     //默认参考温度
    /**
     * Grows by 15 for each qualifying sample and drops to 0 on a failing one; reaching 120 marks
     * the diaper wet, so 8 qualifying samples in a row are needed.
     */
    long niaoshiTimeCount = 0;//尿湿监测计时
    /**
     * Latched wet state that switches parseData to the relaxed thresholds; cleared only when
     * humidity falls below 80.
     */
    boolean isWetFlag = false;
    /**
     * Set together with isWetFlag; cleared when humidity drops under targetH, which ends the
     * notification phase of the episode.
     */
    boolean wettingFlag = false;//尿湿监测状态
    /**
     * One-shot gate for the wet push and record; false after they are sent, true again after a
     * change or a humidity reset.
     */
    boolean wetNotify = true;
    /**
     * Hysteresis flag for the thermometer: switched on when temperature reaches the baby's minimum
     * and off when it falls 2 degrees below that minimum or hits the 46-degree cap.
     */
    boolean tiwenMonitor = false;//体温监测标记
    /**
     * Last sleepStatus from handleRealtimeData; the logger writes heart and breath lines only
     * while it is non-zero.
     */
    int lastSleepStatus = 0;
    CommandReceiver commandReceiver;
    SharedPreferencesUtil sharedPreferencesUtil;
    BabyDeviceItem babyDeviceItem;
    BodyInfo bodyInfo;
    /**
     * Stops startLeScan from registering mLeScanCallback a second time while a scan is already
     * running.
     */
    boolean isBleScan = false;
    /**
     * GATT service and characteristics shared by the thermometer and the wetness sensor: readings
     * are notified on the fff4 characteristic and commands are written to fff3.
     */
    private static final String UUID_SERVICE = "0000fff0-0000-1000-8000-00805f9b34fb";
    private static final String UUID_DATA_NOTIFY = "0000fff4-0000-1000-8000-00805f9b34fb";
    private static final String UUID_DATA_WRITE = "0000fff3-0000-1000-8000-00805f9b34fb";

    public static final String ACTION_UPLOAD_PUSH_CID = "ACTION_UPLOAD_PUSH_CID";
    public static final String ACTION_HEALTH_DATA_UPLOAD = "ACTION_HEALTH_DATA_UPLOAD";
    public static final String ACTION_FLOAT_VIEW_SWITCH = "ACTION_FLOAT_VIEW_SWITCH";
    /**
     * Handled by CommandReceiver with an int extra "deviceType": 1 mattress, 2 thermometer, 3
     * wetness sensor, 0 all three.
     */
    public static final String ACTION_BLE_REQUEST_DISCONNECT = "ACTION_BLE_REQUEST_DISCONNECT";
    /**
     * Carries a serializable BleDevice under "bleDevice" plus the same deviceType codes; sent both
     * from outside and by this service's own reconnect and scan logic.
     */
    public static final String ACTION_BLE_REQUEST_CONNECT = "ACTION_BLE_REQUEST_CONNECT";
    /**
     * Broadcast outward with a deviceType extra whenever a device connects or disconnects.
     */
    public static final String ACTION_BLE_CONNECTED = "ACTION_BLE_CONNECTED";
    public static final String ACTION_BLE_DISCONNECTED = "ACTION_BLE_DISCONNECTED";
    /**
     * Carries "mac" and "hexStr" from onCharacteristicChanged back into this service so parsing is
     * moved off the Bluetooth binder thread onto the handler thread.
     */
    public static final String ACTION_BLE_DATA = "ACTION_BLE_DATA";
    /** 只有本应用持有，Android 13 以下注册的接收者靠它不收其他应用的广播 */
    public static final String PERMISSION_APP_BROADCAST = "com.xg.smartbed.permission.APP_BROADCAST";
    /**
     * Daemon timer (constructor argument true), so it cannot keep the process alive; its single
     * thread runs mTimerTask once a second and it is cancelled in onDestroy.
     */
    private final Timer mTimer = new Timer(true);
    /**
     * The current one-second task; startRefresh cancels and replaces it, and it also stops itself
     * when no device is configured.
     */
    private TimerTask mTimerTask = null;
    /**
     * Filled only by checkBleEnv; while null, startLeScan, stopLeScan and the GATT connect
     * runnables do nothing.
     */
    BluetoothAdapter bluetoothAdapter;
    /**
     * GATT connections owned by this service; closed and nulled on a disconnect request and in
     * onDestroy, and replaced when a different address is requested.
     */
    BluetoothGatt bluetoothGattTiwen;
    BluetoothGatt bluetoothGattNiaoshi;
    /**
     * Address of the last successful GATT connection per device, letting a connect request for the
     * same address call connect() on the existing BluetoothGatt instead of opening a new one.
     */
    String tiwen_address = "";
    String niaoshi_address = "";
    String mattress_address = "";
    /**
     * Connection flags set by bluetoothGattCallback and bleStateChangedListener; the timer reads
     * them to decide what to poll, when to stop scanning and when to reconnect.
     */
    boolean niaoshiConnected = false;
    boolean tiwenConnected = false;
    boolean mattressConnected = false;

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
    }

    /**
     * Returns the base class result, which is the platform default start mode for a started
     * service.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    /**
     * initHandler
     */
    void initHandler() {
        // The thread must be started before getLooper is read, since getLooper returns null for a
        // thread that has not started.
        handlerThread = new HandlerThread("TaskService-task");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper()){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // What value 1 is the only message this handler receives, sent by CommandReceiver
                // for ACTION_BLE_DATA; other values are ignored.
                if (msg.what == 1) {
                    Bundle bundle = msg.getData();
                    String mac = bundle.getString("mac");
                    String hexStrData = bundle.getString("hexStr");
                    parseData(mac, hexStrData);
                }
            }
        };
    }

    @Override
    public void onCreate() {
        super.onCreate();

        mContext = this;
        // onReceive runs on the main thread just like onCreate, so no broadcast is delivered
        // before onCreate returns and the handler exists by the time any message is sent.
        initReceiver();

        // One BodyInfo lives for the whole service; its mattress, thermometer and wetness parts
        // are created on first data and set to null when the matching device disconnects.
        if (null == bodyInfo) {
            bodyInfo = new BodyInfo();
        }

        mySelfInfo = MySelfInfo.getInstance();
        sharedPreferencesUtil = SharedPreferencesUtil.getInstance(this);
        //冷启动时 Welcome 登录后发出的 ACTION_UPLOAD_PUSH_CID 早于本服务启动
        if (StringUtils.isNotEmpty(mySelfInfo.getAppCode()) && StringUtils.isNotEmpty(mySelfInfo.getCid())) {
            postingCid(mySelfInfo.getCid());
        }
        // Must come before getMusicList, which posts delayed runnables, and before initXiangShui,
        // whose callbacks post to the handler.
        initHandler();
        getMusicList();
        initXiangShui();
    }

    /**
     * initReceiver
     */
    void initReceiver() {
        // Every action handled in CommandReceiver.onReceive appears in this filter; a new action
        // added there must also be added here or it is never delivered.
        commandReceiver = new CommandReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_UPLOAD_PUSH_CID);
        filter.addAction(ACTION_DEVICE_CONFIG_UPDATE);
        filter.addAction(ACTION_HEALTH_DATA_UPLOAD);
        filter.addAction(ACTION_BLE_REQUEST_DISCONNECT);
        filter.addAction(ACTION_BLE_REQUEST_CONNECT);
        filter.addAction(ACTION_REFRESH_MATTRESS);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(ACTION_FILEUPLOAD_AUDIO);
        filter.addAction(ACTION_FILEUPLOAD_VIDEO);
        filter.addAction(ACTION_FILEUPLOAD_PICTURE);
        filter.addAction(ACTION_BLE_DATA);
        filter.addAction(ACTION_DEVICE_DATA_SYNC);
        filter.addAction(ACTION_DEVICE_BLE_UPGRADE);
        // Literal string rather than a constant; it must match the comparison in onReceive
        // exactly.
        filter.addAction("ACTION_NOT_LOGINED");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            // On Android 13 and later the receiver is not exported, so only this app's broadcasts
            // and system broadcasts reach it, and connectivity changes share the same
            // registration.
            registerReceiver(commandReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            // Below Android 13 a sender must hold PERMISSION_APP_BROADCAST; the null scheduler
            // keeps onReceive on the main thread.
            registerReceiver(commandReceiver, filter, PERMISSION_APP_BROADCAST, null);
            //注册时补发的网络粘性广播不带本应用的权限，网络广播单独注册
            registerReceiver(commandReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    /**
     * Refreshes babyDays from the birthday and starts the five-second logger on the first call
     * only; babyDeviceItem must already be set, because the logger reads the baby id from it.
     */
    void syncBabyInfo(BBaby bBaby) {
        calculateBabyDays(bBaby.getBirthday());
        try {
            if (!loged) {
                initWriterLog();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Both dates go through the same yyyy-MM-dd pattern, so today's time of day is dropped before
     * counting; a birthday 10 days ago gives 10, and an unparseable birthday leaves babyDays
     * unchanged.
     */
    void calculateBabyDays(String birthday) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            int days = DateUtil.getIntervalDays(sdf.parse(birthday), sdf.parse(sdf.format(new Date())));
            babyDays = days;
        } catch (ParseException e) {
            e.printStackTrace();
        }

    }

    /**
     * One-shot flag so syncBabyInfo starts a single logger executor however many config updates
     * arrive.
     */
    boolean loged = false;
    /**
     * Number of five-second logger runs skipped between heart and breath lines; starts at 0 (a
     * line every run) until handleRealtimeData sets 59 or 11.
     */
    int health_bh_readCycle = 0;
    /**
     * Countdown for temperature lines; starts at 3 and is reset to 2 after each write.
     */
    int health_t_readCycle = 3;
    /**
     * Countdown toward the next heart and breath line; set to 0 by handleRealtimeData when the
     * cadence changes so the next run writes at once.
     */
    int health_bh_readCycle_counter = 0;

    /**
     * Starts a single-thread executor that, every five seconds, appends the latest heart and
     * breath reading and the latest temperature reading to per-day, per-baby files; setting loged
     * first keeps syncBabyInfo from starting a second one.
     */
    public void initWriterLog() throws IOException {
        loged = true;
        exec = Executors.newScheduledThreadPool(1);
        // A fixed delay counts from the end of one run to the start of the next; an exception
        // other than IOException escaping run suppresses all later runs.
        exec.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                try {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm:ss");
                    String time = sdf.format(new Date());
                    // One file per day and baby, named bh_<yyyy-MM-dd>_<babyId>.txt; at midnight
                    // the name changes, so the previous file stops growing and scans that skip
                    // today's files can upload it.
                    File logBHFile = new File(EnvironmentShare.getHealthHBFileDir() + "/bh_" + time + "_"+babyDeviceItem.getbBaby().getbBabyId() + ".txt");
                    if (!logBHFile.exists()) {
                        logBHFile.createNewFile();
                    }
                    File logTFile = new File(EnvironmentShare.getHealthTFileDir() + "/t_" + time + "_"+babyDeviceItem.getbBaby().getbBabyId() + ".txt");
                    if (!logTFile.exists()) {
                        logTFile.createNewFile();
                    }
                    //bh
                    if (health_bh_readCycle_counter == 0) {
                        health_bh_readCycle_counter = health_bh_readCycle;
                        FileWriter writer = null;
                        if (null == logBHFile) {
                            throw new IllegalStateException("logFile can not be null!");
                        }
                        // Nothing is written while there is no reading or the baby is off the
                        // mattress (lastSleepStatus 0).
                        if (StringUtils.isNotEmpty(health_hb) && lastSleepStatus != 0) {
                            writer = new FileWriter(logBHFile, true);
                            // Line format is "HH:mm:ss heart breath sleepStatus heartLevel
                            // breathLevel", for example "21:05:10 120 40 1 0 0".
                            writer.write(sdf2.format(new Date())+" "+health_hb+"\n");
                            writer.flush();
                            writer.close();
                        }
                    }else {
                        health_bh_readCycle_counter--;
                    }
                    //t
                    if (health_t_readCycle == 0) {
                        health_t_readCycle = 2;
                        FileWriter writer2 = null;
                        if (null == logTFile) {
                            throw new IllegalStateException("logFile can not be null!");
                        }
                        // health_t is "temperature status", for example "36.5 0", and is null
                        // while the thermometer is not monitoring, so nothing is written then.
                        if (StringUtils.isNotEmpty(health_t)) {
                            writer2 = new FileWriter(logTFile, true);
                            writer2.write(sdf2.format(new Date())+" "+health_t+"\n");
                            writer2.flush();
                            writer2.close();
                        }
                    }else {
                        health_t_readCycle--;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }, 0, 5, TimeUnit.SECONDS);
    }


    /**
     * Registers the push client id against the current user and app code; the response is ignored
     * and there is no retry, so a failed post waits for the next ACTION_UPLOAD_PUSH_CID or the
     * next service start.
     */
    void postingCid(final String cId) {
        final HashMap<String, String> params = new HashMap<>();
        params.put("userId", mySelfInfo.getUserId());
        params.put("appCode", mySelfInfo.getAppCode());
        params.put("cId", cId);
        VolleyService.newInstance("https://api.babyhealth.example/app/user/addPushUser")
                .setRequest(new IRequest() {
                    @Override
                    public HashMap<String, String> getParams(String url) {
                        return params;
                    }
                })
                .setResponse(new IResponse<Object>() {
                    @Override
                    public void onSuccess(String requestUrl, String result, Object resultObj) {
                    }
                    @Override
                    public void onFailure(String requestUrl, int errorNo, String strMsg) {
                    }
                }).doPost();
    }

    /**
     * @des 执行文件上传
     */
    void doFileUpload(boolean first) {
        // Uploads heart-breath logs, temperature logs, raw mattress data and crash logs; passing
        // true includes today's still-growing files, and the raw scan is given true regardless of
        // the argument.
        doHealthHBScan(first);
        doHealthTScan(first);
        doHealthRawScan(true);
        doErrorScan();
    }

    /**
     * @des WIFI 连接时上传文件
     */
    void checkDeviceActive() {
        // Runs on every connectivity broadcast, but uploads start only when the Wi-Fi network
        // reports itself connected, so uploads never start on mobile data alone.
        ConnectivityManager conn = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo wf = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wf.isConnected()) {
            doFileUpload(true);
        }
    }

    /**
     * @des 获取固件版本
     */
    void getFirmWareVersion(final String type, String model) {
        // Asks the server for the newest firmware of a device type and model and downloads the
        // binary into the firmware directory if it is not already there.
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("type", type);
        params.put("model", model);
        VolleyService.newInstance("https://api.babyhealth.example/app/appManage/queryFirmwareEdition").setTypeClass(BleUpgradeResult.class)
                .setRequest(new IRequest() {
                    @Override
                    public HashMap<String, String> getParams(String url) {
                        return params;
                    }
                })
                .setResponse(new IResponse<BleUpgradeResult>() {
                    @Override
                    public void onSuccess(String requestUrl, String result, BleUpgradeResult resultObj) {
                        if (null != resultObj) {
                            if (null == resultObj.getData()) return;
                            // Only type "2", the value the config handler sends for the mattress,
                            // is acted on; responses for any other type are dropped.
                            if (type.equals("2")) {
                                BleUpgradeItem bleUpgradeItem =  resultObj.getData().getFirmwareEdition();
                                if (null != bleUpgradeItem) {
                                    // The whole response is cached as JSON under
                                    // MATTRESS_FIRMWARE; the config handler reads the edition from
                                    // it and the upgrade handler reads the URL and checksums.
                                    sharedPreferencesUtil.saveString("MATTRESS_FIRMWARE", JsonHelper.getJson(resultObj));
                                    String url = bleUpgradeItem.getUrl();
                                    // The local file name is the last path segment of the URL, so
                                    // a URL ending in "fw/a.bin" is stored as "a.bin".
                                    String fileName = url.substring(url.lastIndexOf("/")+1, url.length());
                                    LogUtil.d("", fileName);
                                    File file = new File(EnvironmentShare.getFirmWare(), fileName);
                                    // An existing file of that name skips the download, so a new
                                    // firmware build is fetched only if its file name differs.
                                    if (!file.exists()) {
                                        FileDownloader.getInstance().setOnDownloadCallBack(new FileDownloader.FileDownloadCallBack() {
                                            @Override
                                            public void statusChange(String url, int status) {
                                            }
                                            @Override
                                            public void progress(String url, long progress, long fileSize) {
                                            }
                                        });
                                        FileDownloader.getInstance().download(url, file);
                                    }
                                }
                            }
                        }
                    }
                    @Override
                    public void onFailure(String requestUrl, int errorNo, String strMsg) {
                        LogUtil.d("", errorNo+strMsg);
                    }
                }).doGet();
    }

    /**
     * Uploads raw mattress files from the raw directory; with check true every non-empty file
     * whose name starts with "raw" goes, otherwise names containing today's date are kept back.
     * Files that fail checkFileType are deleted.
     */
    void doHealthRawScan(boolean check) {
        String currentDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        File file = EnvironmentShare.getHealthRaw();
        if (file.exists()) {
            File rawDataFiles[] = file.listFiles();
            if (rawDataFiles != null && rawDataFiles.length > 0) {
                for (File tempFile : rawDataFiles) {
                    File rawFile = null ;
                    if (check) {
                        //上传所有文件
                        rawFile = checkFileType(tempFile, "raw");
                        if (null != rawFile) {
                            healthRawFileUpload(rawFile.getPath());
                        }
                    }else {
                        //排除当天而已
                        if (!tempFile.getName().contains(currentDate)) {
                            rawFile = checkFileType(tempFile, "raw");
                            if (null != rawFile) {
                                healthRawFileUpload(rawFile.getPath());
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Uploads one raw file by appending it to an object of the same name, so data for one day
     * accumulates in a single object: after a successful append the local file is deleted, and
     * later raw data for the same day starts a fresh local file that is appended after the
     * existing content.
     */
    void healthRawFileUpload(final String path) {
        final File file = new File(path);
        if (!file.exists()) return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                // isObjectExist returns its answer directly, so this runnable waits for the lookup
                // on the handler thread rather than the main thread.
                boolean isObjectExist = PutObjectUtil.isObjectExist("health-source-data", file.getName());
                if (isObjectExist) {
                    PutObjectUtil.getHead("health-source-data", file.getName(), new OSSCompletedCallback<HeadObjectRequest, HeadObjectResult>() {
                        @Override
                        public void onSuccess(HeadObjectRequest headObjectRequest, HeadObjectResult headObjectResult) {
                            // The stored object's length is the next append position: an object
                            // already holding 3000 bytes receives this file starting at byte 3000.
                            long fileSize = headObjectResult.getMetadata().getContentLength();
                            PutObjectUtil.appendObject("health-source-data", file.getName(), fileSize, file.getAbsolutePath(), new OSSCompletedCallback<AppendObjectRequest, AppendObjectResult>() {
                                @Override
                                public void onSuccess(AppendObjectRequest appendObjectRequest, AppendObjectResult appendObjectResult) {
                                    Log.d("AppendObject", "AppendSuccess");
                                    Log.d("NextPosition", "" + appendObjectResult.getNextPosition());

                                    // The local file is removed only after a successful append; on
                                    // failure it stays and the next scan tries again.
                                    file.delete();
                                    // Rewrites the endpoint into the bucket's virtual-hosted HTTPS
                                    // form, then the object name is appended to give the public
                                    // URL sent to the server.
                                    String url = "http://oss-cn-shenzhen.aliyuncs.com".replace("http://", "https://health-source-data.");
                                    String imgUrl = url+"/"+file.getName();

                                    String currentDate = DateUtil.getCurrentDate();
                                    // Raw file names look like raw_<date>_<babyId>.bat, so
                                    // splitting on "_" puts the date in the second field.
                                    String[] params = file.getName().split("_");

                                    // 提取参数bBabyId
                                    String bBabyId = params[2];
                                    if (StringUtils.isNotEmpty(bBabyId)) {
                                        if (bBabyId.contains(".")) {
                                            bBabyId = bBabyId.replace(".txt", "").trim();
                                        }
                                    }

                                    // 提取参数startTime
                                    String startTime = params[1];
                                    if (StringUtils.isEmpty(startTime)) {
                                        startTime = currentDate;
                                    }

                                    // Registers the uploaded object with the server together with
                                    // the cached mattress summary.
                                    addHealthRaw(imgUrl, startTime);

                                }

                                @Override
                                public void onFailure(AppendObjectRequest appendObjectRequest, ClientException e, ServiceException e1) {
                                    // 请求异常
                                    if (e != null) {
                                        // 本地异常如网络异常等
                                        e.printStackTrace();
                                    }
                                    if (e1 != null) {
                                        // 服务异常
                                        Log.e("ErrorCode", e1.getErrorCode());
                                        Log.e("RequestId", e1.getRequestId());
                                        Log.e("HostId", e1.getHostId());
                                        Log.e("RawMessage", e1.getRawMessage());
                                    }
                                }
                            });
                        }

                        @Override
                        public void onFailure(HeadObjectRequest headObjectRequest, ClientException e, ServiceException e1) {
                            // 请求异常
                            if (e != null) {
                                // 本地异常如网络异常等
                                e.printStackTrace();
                            }
                            if (e1 != null) {
                                // 服务异常
                                Log.e("ErrorCode", e1.getErrorCode());
                                Log.e("RequestId", e1.getRequestId());
                                Log.e("HostId", e1.getHostId());
                                Log.e("RawMessage", e1.getRawMessage());
                            }
                        }
                    });
                }else {
                    //第一次追加
                    PutObjectUtil.appendObject("health-source-data", file.getName(), 0, file.getAbsolutePath(), new OSSCompletedCallback<AppendObjectRequest, AppendObjectResult>() {
                        @Override
                        public void onSuccess(AppendObjectRequest appendObjectRequest, AppendObjectResult appendObjectResult) {
                            Log.d("AppendObject", "AppendSuccess");
                            Log.d("NextPosition", "" + appendObjectResult.getNextPosition());

                            file.delete();

                            String url = "http://oss-cn-shenzhen.aliyuncs.com".replace("http://", "https://health-source-data.");
                            String imgUrl = url+"/"+file.getName();

                            String currentDate = DateUtil.getCurrentDate();
                            String[] params = file.getName().split("_");

                            // 提取参数bBabyId
                            String bBabyId = params[2];
                            if (StringUtils.isNotEmpty(bBabyId)) {
                                if (bBabyId.contains(".")) {
                                    bBabyId = bBabyId.replace(".txt", "").trim();
                                }
                            }

                            // 提取参数startTime
                            String startTime = params[1];
                            if (StringUtils.isEmpty(startTime)) {
                                startTime = currentDate;
                            }

                            addHealthRaw(imgUrl, startTime);

                        }

                        @Override
                        public void onFailure(AppendObjectRequest appendObjectRequest, ClientException e, ServiceException e1) {
                            // 请求异常
                            if (e != null) {
                                // 本地异常如网络异常等
                                e.printStackTrace();
                            }
                            if (e1 != null) {
                                // 服务异常
                                Log.e("ErrorCode", e1.getErrorCode());
                                Log.e("RequestId", e1.getRequestId());
                                Log.e("HostId", e1.getHostId());
                                Log.e("RawMessage", e1.getRawMessage());
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Needs the "summary_info" preference written when a history summary query succeeds; without
     * it, or if it does not parse, this returns silently and the uploaded object is not
     * registered, though the local file has already been deleted.
     */
    void addHealthRaw(String filePath, String startTime) {
        String summary_info = sharedPreferencesUtil.getData("summary_info");
        if (StringUtils.isEmpty(summary_info)) return;
        HealthSummary healthSummary = JsonHelper.getData(summary_info, HealthSummary.class);
        if (null == healthSummary) return;
        final HashMap<String, String> params = new HashMap<String, String> ();
        // Baby id, sex and birthday come from the baby stored with the summary, not from the
        // current babyDeviceItem, so they match the baby the summary was taken for.
        params.put("userid", ""+healthSummary.getbBaby().getbBabyId());
        params.put("gender", ""+healthSummary.getbBaby().getSex());
        params.put("age", healthSummary.getbBaby().getBirthday());
        params.put("deviceid", healthSummary.getSummary().deviceId);
        params.put("starttime", healthSummary.getSummary().startTime+"");
        params.put("timezone", ""+healthSummary.getSummary().timezone);
        params.put("stopmode", ""+healthSummary.getSummary().stopMode);
        params.put("url", filePath);
        params.put("dateTime", startTime);
        VolleyService.newInstance("https://api.babyhealth.example/app/tBabySourceData/addTBabySourceData").setTypeClass(RegisterResult.class)
                .setRequest(new IRequest() {
                    @Override
                    public HashMap<String, String> getParams(String url) {
                        return params;
                    }
                })
                .setResponse(new IResponse<RegisterResult>() {
                    @Override
                    public void onSuccess(String requestUrl, String result, RegisterResult resultObj) {
                        LogUtil.d("", "");
                    }
                    @Override
                    public void onFailure(String requestUrl, int errorNo, String strMsg) {
                        LogUtil.d("", strMsg);
                    }
                }).doPost();

    }

    /**
     * @des 错误日志扫描;
     */
    void doErrorScan() {
        // Uploads crash logs from the log directory: non-empty files whose names start with
        // "android_crash_mobile_" are sent, and any other file there is deleted by checkFileType.
        File file = EnvironmentShare.getLogDir();
        if (file.exists()) {
            File dataFiles[] = file.listFiles();
            if (dataFiles != null && dataFiles.length > 0) {
                for (File tempFile : dataFiles) {
                    File errorFile = checkFileType(tempFile, "android_crash_mobile_");
                    if (null != errorFile) {
                        errorFileUpload(errorFile.getPath());
                    }
                }
            }
        }
    }

    /**
     * Same append scheme as healthRawFileUpload, into the crash-log bucket; if reading the
     * existing object's head fails nothing happens and the file waits for the next scan.
     */
    void errorFileUpload(String path) {
        final File file = new File(path);
        if (!file.exists()) return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                boolean isObjectExist = PutObjectUtil.isObjectExist("babyhealth-log", file.getName());
                if (isObjectExist) {
                    PutObjectUtil.getHead("babyhealth-log", file.getName(), new OSSCompletedCallback<HeadObjectRequest, HeadObjectResult>() {
                        @Override
                        public void onSuccess(HeadObjectRequest headObjectRequest, HeadObjectResult headObjectResult) {
                        long fileSize = headObjectResult.getMetadata().getContentLength();
                        PutObjectUtil.appendObject("babyhealth-log", file.getName(), fileSize, file.getAbsolutePath(), new OSSCompletedCallback<AppendObjectRequest, AppendObjectResult>() {
                            @Override
                            public void onSuccess(AppendObjectRequest appendObjectRequest, AppendObjectResult appendObjectResult) {
                                Log.d("AppendObject", "AppendSuccess");
                                Log.d("NextPosition", "" + appendObjectResult.getNextPosition());
                                file.delete();
                            }

                            @Override
                            public void onFailure(AppendObjectRequest appendObjectRequest, ClientException e, ServiceException e1) {
                                // 请求异常
                                if (e != null) {
                                    // 本地异常如网络异常等
                                    e.printStackTrace();
                                }
                                if (e1 != null) {
                                    // 服务异常
                                    Log.e("ErrorCode", e1.getErrorCode());
                                    Log.e("RequestId", e1.getRequestId());
                                    Log.e("HostId", e1.getHostId());
                                    Log.e("RawMessage", e1.getRawMessage());
                                }
                            }
                        });
                        }

                        @Override
                        public void onFailure(HeadObjectRequest headObjectRequest, ClientException e, ServiceException e1) {

                        }
                    });
                }else {
                    PutObjectUtil.appendObject("babyhealth-log", file.getName(), 0, file.getAbsolutePath(), new OSSCompletedCallback<AppendObjectRequest, AppendObjectResult>() {
                        @Override
                        public void onSuccess(AppendObjectRequest appendObjectRequest, AppendObjectResult appendObjectResult) {
                            Log.d("AppendObject", "AppendSuccess");
                            Log.d("NextPosition", "" + appendObjectResult.getNextPosition());

                            file.delete();
                        }

                        @Override
                        public void onFailure(AppendObjectRequest appendObjectRequest, ClientException e, ServiceException e1) {
                            // 请求异常
                            if (e != null) {
                                // 本地异常如网络异常等
                                e.printStackTrace();
                            }
                            if (e1 != null) {
                                // 服务异常
                                Log.e("ErrorCode", e1.getErrorCode());
                                Log.e("RequestId", e1.getRequestId());
                                Log.e("HostId", e1.getHostId());
                                Log.e("RawMessage", e1.getRawMessage());
                            }
                        }
                    });
                }
            }
        });

    }

    /**
     * @des 视频文件上传
     */
    void videoFileUpload(final String path) {
        // Uploads a video, then a thumbnail made from it, and only after both succeed posts one
        // record to the server; a failure at either step drops the record silently while the local
        // files stay in place.
        final File file = new File(path);
        final UploadItem uploadItem = new UploadItem();
        handler.post(new Runnable() {
            @Override
            public void run() {
                PutObjectUtil.videoAsyncPutObjectFromLocalFileWithCallback(file.getName(), file.getAbsolutePath(), null, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onSuccess(PutObjectRequest putObjectRequest, PutObjectResult putObjectResult) {
                        String url = "http://oss-cn-shenzhen.aliyuncs.com".replace("http://", "https://babyhealth-video.");
                        String videoUrl = url+"/"+putObjectRequest.getObjectKey();
                        uploadItem.setName(file.getName());
                        uploadItem.setUrl(videoUrl);
                        // Size is stored in whole MiB by integer division, so 5,500,000 bytes is
                        // recorded as 5.
                        uploadItem.setSize(file.length()/(1024*1024));
                        //获取
                        String babyDeviceItem_str = sharedPreferencesUtil.getData("BEDINFO");
                        BabyDeviceItem babyDeviceItem = JsonHelper.getData(babyDeviceItem_str, BabyDeviceItem.class);
                        if (null != babyDeviceItem) {
                            uploadItem.setbBabyId(babyDeviceItem.getbBaby().getbBabyId());
                        }
                        // The thumbnail is built from the local video path, so the file must still
                        // exist when the upload callback runs.
                        Bitmap thumbnail = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND);
                        // The thumbnail name replaces "avi" with "jpg", turning "clip.avi" into
                        // "clip.jpg".
                        final PictureFile pictureFile = ImageUtil.saveBitmap(thumbnail, file.getName().replace("avi", "jpg"));
                        // The thumbnail upload is posted back to the handler so it queues behind
                        // other handler work instead of running inside the storage callback.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                PutObjectUtil.imageAsyncPutObjectFromLocalFileWithCallback(pictureFile.generateFilename(), pictureFile.getFullPath(), null, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                                    @Override
                                    public void onSuccess(PutObjectRequest putObjectRequest, PutObjectResult putObjectResult) {
                                        String url = "http://oss-cn-shenzhen.aliyuncs.com".replace("http://", "https://babyhealth-img.");
                                        String imgUrl = url+"/"+putObjectRequest.getObjectKey();
                                        uploadItem.setThumbnail(imgUrl);
                                        List<UploadItem> items = new ArrayList<>();
                                        items.add(uploadItem);
                                        uploadVideo(JsonHelper.getJson(items));
                                    }

                                    @Override
                                    public void onFailure(PutObjectRequest putObjectRequest, ClientException e, ServiceException e1) {

                                    }
                                });
                            }
                        });
                    }

                    @Override
                    public void onFailure(PutObjectRequest putObjectRequest, ClientException e, ServiceException e1) {

                    }
                });
            }
        });
    }

    /**
     * Posts a JSON list of UploadItem under "dataList" with methods "video"; failures are ignored.
     */
    void uploadVideo(String json) {
        final HashMap<String, String> params = new HashMap<String, String> ();
        params.put("methods", "video");
        params.put("dataList", json);

        VolleyService.newInstance("https://api.babyhealth.example/app/multimedia/add")
                .setRequest(new IRequest() {
                    @Override
                    public HashMap<String, String> getParams(String url) {
                        return params;
                    }
                })
                .setResponse(new IResponse<Object>() {
                    @Override
                    public void onSuccess(String requestUrl, String result, Object resultObj) {
                        LogUtil.d("", "upload video success.");
                    }

                    @Override
                    public void onFailure(String requestUrl, int errorNo, String strMsg) {

                    }
                }).doPost();
    }

    /**
     * Uploads a recorded audio file and registers it under the caller's display name; the intent's
     * "name" extra may be null and is passed on unchanged.
     */
    void audioFileUpload(final String path, final String name) {
        final File file = new File(path);
        handler.post(new Runnable() {
            @Override
            public void run() {
                PutObjectUtil.asyncPutObjectFromLocalFileWithCallback("babyhealth-audio", file.getName(), file.getAbsolutePath(), null, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onSuccess(PutObjectRequest putObjectRequest, PutObjectResult putObjectResult) {
                        String url = "http://oss-cn-shenzhen.aliyuncs.com".replace("http://", "https://babyhealth-audio.");
                        String imgUrl = url+"/"+putObjectRequest.getObjectKey();
                        List<UploadItem> data = new ArrayList<>();
                        UploadItem uploadItem = new UploadItem();
                        uploadItem.setName(name);
                        uploadItem.setUrl(imgUrl);
                        // Size comes from the recorder singleton at callback time, not from this
                        // file, so it reflects whatever recording that object holds then.
                        uploadItem.setSize(FileUtil.getSize(AudioRecordFunc.getInstance().getRecordFileSize()));
                        // The current baby id must be numeric; otherwise parseInt throws inside
                        // the upload callback and no record is sent.
                        uploadItem.setbBabyId(Integer.parseInt(mySelfInfo.getCurrentBabyId()));
                        data.add(uploadItem);
                        String json = JsonHelper.getJson(data);
                        addAudio(json);

                        // The local file is deleted right after the register request is queued,
                        // without waiting for the server's answer.
                        file.delete();
                    }

                    @Override
                    public void onFailure(PutObjectRequest putObjectRequest, ClientException e, ServiceException e1) {
                        if (e != null) {
                            LogUtil.d("", e.getMessage());
                        }
                    }
                });
            }
        });
    }

    /**
     * Registers uploaded audio; on success it broadcasts ACTION_NOTIFY_RECEIVER carrying a
     * serialized CMD whose type and action are both "6" under "cmdData".
     */
    void addAudio(String json) {
        final HashMap<String, String> params = new HashMap<String, String> ();
        params.put("methods", "audio");
        params.put("dataList", json);
        VolleyService.newInstance("https://api.babyhealth.example/app/multimedia/add").setTypeClass(RegisterResult.class)
                .setRequest(new IRequest() {
                    @Override
                    public HashMap<String, String> getParams(String url) {
                        return params;
                    }
                })
                .setResponse(new IResponse<RegisterResult>() {
                    @Override
                    public void onSuccess(String requestUrl, String result, RegisterResult resultObj) {
                        CMD cmd = new CMD();
                        cmd.setCmdType("6");
                        SyncSetting setting = new SyncSetting();
                        setting.setAction("6");
                        cmd.setSyncSetting(setting);
                        Intent intent = new Intent("ACTION_NOTIFY_RECEIVER");
                        intent.putExtra("cmdData", JsonHelper.getJson(cmd));
                        sendBroadcast(intent);
                    }

                    @Override
                    public void onFailure(String requestUrl, int errorNo, String strMsg) {

                    }
                }).doPost();
    }

    /**
     * Uploads a picture to the image bucket and then registers it; the local file is left in place
     * whether or not the upload succeeds.
     */
    void pictureFileUpload(final String path) {
        final File file = new File(path);
        handler.post(new Runnable() {
            @Override
            public void run() {
                PutObjectUtil.imageAsyncPutObjectFromLocalFileWithCallback(file.getName(), file.getAbsolutePath(), null, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onSuccess(PutObjectRequest putObjectRequest, PutObjectResult putObjectResult) {
                        String url = "http://oss-cn-shenzhen.aliyuncs.com".replace("http://", "https://babyhealth-img.");
                        String imgUrl = url+"/"+putObjectRequest.getObjectKey();
                        String str_babyDeviceItem = sharedPreferencesUtil.getData("BEDINFO");
                        BabyDeviceItem babyDeviceItem = JsonHelper.getData(str_babyDeviceItem, BabyDeviceItem.class);
                        UploadItem uploadItem = new UploadItem();
                        uploadItem.setName(file.getName());
                        uploadItem.setUrl(imgUrl);
                        if (null != babyDeviceItem) {
                            uploadItem.setbBabyId(babyDeviceItem.getbBaby().getbBabyId());
                        }
                        List<UploadItem> uploadItems = new ArrayList<>();
                        uploadItems.add(uploadItem);
                        uploadPicture(JsonHelper.getJson(uploadItems));
                    }

                    @Override
                    public void onFailure(PutObjectRequest putObjectRequest, ClientException e, ServiceException e1) {

                    }
                });

            }
        });

    }

    /**
     * Posts a JSON list of UploadItem with methods "picture"; success and failure are only logged.
     */
    void uploadPicture(String json) {
        final HashMap<String, String> params = new HashMap<String, String> ();
        params.put("methods", "picture");
        params.put("dataList", json);
        VolleyService.newInstance("https://api.babyhealth.example/app/multimedia/add")
                .setRequest(new IRequest() {
                    @Override
                    public HashMap<String, String> getParams(String url) {
                        return params;
                    }
                })
                .setResponse(new IResponse<Object>() {
                    @Override
                    public void onSuccess(String requestUrl, String result, Object resultObj) {
                        LogUtil.d(TAG, "picture upload success.");
                    }
                    @Override
                    public void onFailure(String requestUrl, int errorNo, String strMsg) {
                        LogUtil.d(TAG, "picture upload failed.");
                    }
                }).doPost();
    }

    /**
     * Returns the file when its name starts with fileType and it is non-empty, and otherwise
     * deletes it and returns null; every scan therefore also removes empty files and files with
     * another prefix from the directory it walks.
     */
    File checkFileType(File fileData, String fileType) {
        if (fileData.getName().startsWith(fileType) && fileData.length() > 0) {
            return fileData;
        }else {
            fileData.delete();
        }
        return null;
    }

    /**
     * @des 床垫心率呼吸数据扫描上传;
     */
    void doHealthHBScan(boolean check) {
        String currentDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        File file = EnvironmentShare.getHealthHBFileDir();
        if (file.exists()) {
            File dataFiles[] = file.listFiles();
            if (dataFiles != null && dataFiles.length > 0) {
                for (File tempFile : dataFiles) {
                    File dataFile = null;
                    if(check){
                        //检查所有文件
                        dataFile = checkFileType(tempFile, "bh");
                        if (null != dataFile) {
                            healthDataHBFileUpload(dataFile.getPath());
                        }
                    }else {
                        if (!tempFile.getName().contains(currentDate)) {
                            dataFile = checkFileType(tempFile, "bh");
                            if (null != dataFile) {
                                healthDataHBFileUpload(dataFile.getPath());
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * @des 温度扫描上传;
     */
    void doHealthTScan(boolean check) {
        String currentDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        File file = EnvironmentShare.getHealthTFileDir();
        if (file.exists()) {
            File tFiles[] = file.listFiles();
            if (tFiles != null && tFiles.length > 0) {
                for (File tempTHFile : tFiles) {
                    File thFile = null;
                    if (check) {
                        thFile = checkFileType(tempTHFile, "t");
                        if (null != thFile) {
                            healthDataTFileUpload(thFile.getPath());
                        }
                    }else {
                        //排除当天数据。
                        if (!tempTHFile.getName().contains(currentDate)) {
                            thFile = checkFileType(tempTHFile, "t");
                            if (null != thFile) {
                                healthDataTFileUpload(thFile.getPath());
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * @des TH 扫描上传;
     */
    void doHealthTHScan(boolean check) {
        String currentDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        File file = EnvironmentShare.getHealthTHFileDir();
        if (file.exists()) {
            File dataFiles[] = file.listFiles();
            if (dataFiles != null && dataFiles.length > 0) {
                for (File tempFile : dataFiles) {
                    File thFile = null;
                    if (check) {
                        thFile = checkFileType(tempFile, "wth");
                        if (null != thFile) {
                            healthDataTHFileUpload(thFile.getPath());
                        }
                    }else {
                        //排除当天数据。
                        if (!tempFile.getName().contains(currentDate)) {
                            thFile = checkFileType(tempFile, "wth");
                            if (null != thFile) {
                                healthDataTHFileUpload(thFile.getPath());
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Tells the server that a baby's heart-breath file for the given date has been uploaded; the
     * response is only logged.
     */
    void addHB(String babyId, String date) {
        final HashMap<String, String> params = new HashMap<String, String> ();
        params.put("bBabyId", babyId);
        params.put("date", date);
        VolleyService.newInstance("https://api.babyhealth.example/app/data/addBHAbnormalityList").setTypeClass(RegisterResult.class)
                .setRequest(new IRequest() {
                    @Override
                    public HashMap<String, String> getParams(String url) {
                        return params;
                    }
                })
                .setResponse(new IResponse<RegisterResult>() {
                    @Override
                    public void onSuccess(String requestUrl, String result, RegisterResult resultObj) {
                        LogUtil.d("", "");
                    }

                    @Override
                    public void onFailure(String requestUrl, int errorNo, String strMsg) {
                        LogUtil.d("", strMsg);
                    }
                }).doPost();
    }

    void addT(String babyId, String date) {
        final HashMap<String, String> params = new HashMap<String, String> ();
        params.put("bBabyId", babyId);
        params.put("date", date);
        VolleyService.newInstance("https://api.babyhealth.example/app/data/addTAbnormalityList").setTypeClass(RegisterResult.class)
                .setRequest(new IRequest() {
                    @Override
                    public HashMap<String, String> getParams(String url) {
                        return params;
                    }
                })
                .setResponse(new IResponse<RegisterResult>() {
                    @Override
                    public void onSuccess(String requestUrl, String result, RegisterResult resultObj) {
                        LogUtil.d("", "");
                    }

                    @Override
                    public void onFailure(String requestUrl, int errorNo, String strMsg) {
                        LogUtil.d("", ""+strMsg);
                    }
                }).doPost();
    }

    /**
     * @des 请求远程上传
     */
    void pushHealthException(String json) {
        final HashMap<String, String> params = new HashMap<String, String> ();
        params.put("dataSource", json);
        VolleyService.newInstance("https://api.babyhealth.example/app/equipamentEception/appear").setTypeClass(RegisterResult.class)
                .setRequest(new IRequest() {
                    @Override
                    public HashMap<String, String> getParams(String url) {
                        return params;
                    }
                })
                .setResponse(new IResponse<RegisterResult>() {
                    @Override
                    public void onSuccess(String requestUrl, String result, RegisterResult resultObj) {
                        LogUtil.d("", "");
                    }
                    @Override
                    public void onFailure(String requestUrl, int errorNo, String strMsg) {
                        LogUtil.d("", errorNo+strMsg);
                    }
                }).doGet();
    }

    /**
     * @des 床垫数据上传
     */
    void healthDataHBFileUpload(final String path) {
        final File file = new File(path);
        if (!file.exists()) return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                PutObjectUtil.hBAsyncPutObjectFromLocalFileWithCallback(file.getName(), file.getAbsolutePath(), new OSSProgressCallback<PutObjectRequest>() {
                    @Override
                    public void onProgress(PutObjectRequest putObjectRequest, long l, long l1) {
                    }
                }, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onSuccess(PutObjectRequest putObjectRequest, PutObjectResult putObjectResult) {
                        file.delete();
                        String currentDate = DateUtil.getCurrentDate();
                        // For "bh_D_42.txt" the split gives ["bh", "D", "42.txt"], so the date is
                        // "D" and the baby id becomes "42" once ".txt" is removed.
                        String[] params = file.getName().split("_");

                        // 提取参数bBabyId
                        String temp = params[2];
                        String bBabyId = "";
                        if (StringUtils.isNotEmpty(temp)) {
                            // The baby id is filled only when the third field contains a dot;
                            // otherwise addHB receives an empty id.
                            if (temp.contains(".")) {
                                bBabyId = temp.replace(".txt", "").trim();
                            }
                        }

                        // 提取参数startTime
                        String startTime = params[1];
                        if (StringUtils.isEmpty(startTime)) {
                            startTime = currentDate;
                        }
                        //添加心率呼吸记录
                        addHB(bBabyId, startTime);
                    }

                    @Override
                    public void onFailure(PutObjectRequest putObjectRequest, ClientException e, ServiceException e1) {

                    }
                });
            }
        });
    }

    /**
     * @des 温湿度数据上传
     */
    void healthDataTHFileUpload(final String path) {
        final File file = new File(path);
        if (!file.exists()) return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                PutObjectUtil.tHAsyncPutObjectFromLocalFileWithCallback(file.getName(), file.getAbsolutePath(), new OSSProgressCallback<PutObjectRequest>() {
                    @Override
                    public void onProgress(PutObjectRequest putObjectRequest, long l, long l1) {
                    }
                }, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onSuccess(PutObjectRequest putObjectRequest, PutObjectResult putObjectResult) {
                        file.delete();
                        String currentDate = DateUtil.getCurrentDate();
                        String startTime = "";
                        String[] temp = path.split("_");
                        String temp2 = temp[2];
                        if (StringUtils.isNotEmpty(temp2)) {
                            if (temp2.contains(".")) {
                                String[] temp3 = temp2.split(".");
                                if (temp3.length > 0) {
                                    currentDate = temp3[0];
                                }
                            }
                        }
                        if (StringUtils.isNotEmpty(temp[1])) {
                            startTime = temp[1];
                        }
                        //添加尿湿记录
                        addTH(startTime, currentDate);
                    }

                    @Override
                    public void onFailure(PutObjectRequest putObjectRequest, ClientException e, ServiceException e1) {

                    }
                });

            }
        });
    }

    /**
     * @des 温度数据上传
     */
    void healthDataTFileUpload(final String path) {
        final File file = new File(path);
        if (!file.exists()) return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                PutObjectUtil.tAsyncPutObjectFromLocalFileWithCallback(file.getName(), file.getAbsolutePath(), new OSSProgressCallback<PutObjectRequest>() {
                    @Override
                    public void onProgress(PutObjectRequest putObjectRequest, long l, long l1) {

                    }
                }, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onSuccess(PutObjectRequest putObjectRequest, PutObjectResult putObjectResult) {
                        file.delete();
                        String currentDate = DateUtil.getCurrentDate();
                        String[] temp = file.getName().split("_");

                        // 提取参数bBabyId
                        String temp2 = temp[2];
                        String bBabyId = "";
                        if (StringUtils.isNotEmpty(temp2)) {
                            if (temp2.contains(".")) {
                                bBabyId = temp2.replace(".txt", "").trim();
                            }
                        }

                        // 提取参数startTime
                        String startTime = temp[1];
                        if (StringUtils.isEmpty(startTime)) {
                            startTime = currentDate;
                        }
                        //添加体温记录
                        addT(bBabyId, startTime);
                    }

                    @Override
                    public void onFailure(PutObjectRequest putObjectRequest, ClientException e, ServiceException e1) {

                    }
                });
            }
        });
    }

    /**
     * Sends a baby id and date to the wetness record endpoint; parseData calls it with the current
     * baby id and the current date-time when the change-diaper alert fires.
     */
    void addTH(String babyId, String date) {
        final HashMap<String, String> params = new HashMap<String, String> ();
        params.put("bBabyId", babyId);
        params.put("date", date);
        VolleyService.newInstance("https://api.babyhealth.example/app/data/addTWet").setTypeClass(RegisterResult.class)
                .setRequest(new IRequest() {
                    @Override
                    public HashMap<String, String> getParams(String url) {
                        return params;
                    }
                })
                .setResponse(new IResponse<RegisterResult>() {
                    @Override
                    public void onSuccess(String requestUrl, String result, RegisterResult resultObj) {
                    }

                    @Override
                    public void onFailure(String requestUrl, int errorNo, String strMsg) {

                    }
                }).doPost();
    }

    /**
     * Fetches the eight music categories; delays are counted from now, not from the previous post,
     * so types 2 to 5 all run at about 400 ms and 6 to 8 at about 600 ms, one after another on the
     * handler thread, while type 1 runs at once on the calling thread.
     */
    void getMusicList() {
        getMusicOfficialByType("1");
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getMusicOfficialByType("2");
            }
        }, 400);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getMusicOfficialByType("3");
            }
        }, 400);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getMusicOfficialByType("4");
            }
        }, 400);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getMusicOfficialByType("5");
            }
        }, 400);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getMusicOfficialByType("6");
            }
        }, 600);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getMusicOfficialByType("7");
            }
        }, 600);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getMusicOfficialByType("8");
            }
        }, 600);
    }

    /**
     * 查询用户（bBabyId）的音频文件
     * @param bBabyId
     */
    void getMediaVoices(String bBabyId) {
        final HashMap<String, String> params = new HashMap<String, String> ();
        params.put("methods", "audio");
        params.put("bBabyId", bBabyId);
        VolleyService.newInstance("https://api.babyhealth.example/app/multimedia/query").setTypeClass(AlbumMediaResult.class)
                .setRequest(new IRequest() {
                    @Override
                    public HashMap<String, String> getParams(String url) {
                        return params;
                    }
                })
                .setResponse(new IResponse<AlbumMediaResult>() {
                    @Override
                    public void onSuccess(String requestUrl, String result, AlbumMediaResult resultObj) {
                        if (null != resultObj) {
                            if (null == resultObj.getDataMap()) return;
                            AlbumMedia albumMedia = resultObj.getDataMap();
                            if (null != albumMedia.getMultimediaAudioList() && albumMedia.getMultimediaAudioList().size() > 0) {
                                OfficialMusicResult officialMusicResult = new OfficialMusicResult();
                                List<OfficialMusicItem> items = new ArrayList<>();
                                for (AlbumMediaItem mediaItem : albumMedia.getMultimediaAudioList()) {
                                    OfficialMusicItem item = new OfficialMusicItem();
                                    item.setAuthor(""+mediaItem.getbBabyId());
                                    item.setTitle(mediaItem.getName());
                                    item.setUrl(mediaItem.getUrl());
                                    items.add(item);
                                }
                                officialMusicResult.setData(items);
                                officialMusicResult.setDate(DateUtil.getCurrentDate());
                                String data = JsonHelper.getJson(officialMusicResult);
                                sharedPreferencesUtil.saveString("4", data);
                            }
                        }
                    }
                    @Override
                    public void onFailure(String requestUrl, int errorNo, String strMsg) {
                    }
                }).doGet();

    }

    /**
     * Each type maps to a fixed preference key ("1" to "3", "2" to "22", and so on), and the save
     * branch below must use the same mapping; an unknown type reads nothing, always fetches, and
     * saves nothing.
     */
    void getMusicOfficialByType(final String type) {
        String localData = "";
        if (type.equals("1")) {
            localData = sharedPreferencesUtil.getData("3");
        }else if (type.equals("2")) {
            localData = sharedPreferencesUtil.getData("22");
        }else if (type.equals("3")) {
            localData = sharedPreferencesUtil.getData("20");
        }else if (type.equals("4")) {
            localData = sharedPreferencesUtil.getData("21");
        }else if (type.equals("5")) {
            localData = sharedPreferencesUtil.getData("23");
        }else if (type.equals("6")) {
            localData = sharedPreferencesUtil.getData("10");
        }else if (type.equals("7")) {
            localData = sharedPreferencesUtil.getData("11");
        }else if (type.equals("8")) {
            localData = sharedPreferencesUtil.getData("12");
        }

        // The cache counts only if it was saved today and holds at least one item; otherwise the
        // list is fetched again.
        if (StringUtils.isNotEmpty(localData)) {
            OfficialMusicResult result = JsonHelper.getData(localData, OfficialMusicResult.class);
            if (StringUtils.isNotEmpty(result.getDate())) {
                if (result.getDate().equals(DateUtil.getCurrentDate())) {
                    if (null != result.getData() && result.getData().size() > 0) return;
                }
            }
        }

        final HashMap<String, String> params = new HashMap<String, String> ();
        params.put("type", type);
        // Only the first page is requested.
        VolleyService.newInstance("https://api.babyhealth.example/app/eduPlay/getEduPlay/{page}".replace("{page}", "1"))
                .setRequest(new IRequest() {
                    @Override
                    public HashMap<String, String> getParams(String url) {
                        return params;
                    }
                })
                .setTypeClass(OfficialMusicResult.class)
                .setResponse(new IResponse<OfficialMusicResult>() {
                    @Override
                    public void onSuccess(String requestUrl, String result, OfficialMusicResult resultObj) {
                        // A response with no items leaves the existing cache untouched.
                        if (null != resultObj && null != resultObj.getData() && resultObj.getData().size() > 0) {
                            resultObj.setDate(DateUtil.getCurrentDate());
                            for (OfficialMusicItem item : resultObj.getData()) {
                                // Items without a title get one from their URL: an audio-bucket
                                // URL ending in "lullaby.mp3" becomes "lullaby", and other URLs
                                // get the fixed "未知" label.
                                if (StringUtils.isEmpty(item.getTitle())) {
                                    if (item.getUrl().contains("babyhealth-audio")) {
                                        String temp = item.getUrl().substring(item.getUrl().lastIndexOf("/")+1);
                                        if (temp.contains(".mp3")) {
                                            temp = temp.replace(".mp3", "").trim();
                                        }
                                        if (temp.contains(".wav")) {
                                            temp = temp.replace(".wav", "").trim();
                                        }
                                        item.setTitle(temp);
                                    }else {
                                        item.setTitle("未知");
                                    }
                                }
                            }
                            String data_str = JsonHelper.getJson(resultObj);
                            if (type.equals("1")) {
                                sharedPreferencesUtil.saveString("3", data_str);
                            }else if (type.equals("2")) {
                                sharedPreferencesUtil.saveString("22", data_str);
                            }else if (type.equals("3")) {
                                sharedPreferencesUtil.saveString("20", data_str);
                            }else if (type.equals("4")) {
                                sharedPreferencesUtil.saveString("21", data_str);
                            }else if (type.equals("5")) {
                                sharedPreferencesUtil.saveString("23", data_str);
                            }else if (type.equals("6")) {
                                sharedPreferencesUtil.saveString("10", data_str);
                            }else if (type.equals("7")) {
                                sharedPreferencesUtil.saveString("11", data_str);
                            }else if (type.equals("8")) {
                                sharedPreferencesUtil.saveString("12", data_str);
                            }
                        }
                    }
                    @Override
                    public void onFailure(String requestUrl, int errorNo, String strMsg) {
                        LogUtil.d("", strMsg+type);
                    }
                }).doGet();
    }

    /**
     * @des 尿湿、体温数据解析
     */
    void parseData(String mac, String hexStrData) {
        if (null != ble_niaoshi && mac.equals(ble_niaoshi.address)) {
            if (null == bodyInfo.getNiaoshi()) {
                NIAOSHI niaoshi = new NIAOSHI();
                bodyInfo.setNiaoshi(niaoshi);
            }
            NIAOSHI niaoshi = bodyInfo.getNiaoshi();
            // A 2-character packet carries only battery level and an 8-character packet carries
            // humidity bytes then temperature bytes; any other length is ignored.
            if (hexStrData.length() == 2) {
                int b = Integer.parseInt(hexStrData.substring(0, 2), 16);
                niaoshi.setElectricity(b);
            }else if (hexStrData.length() == 8) {
                int b = Integer.parseInt(hexStrData.substring(0, 2), 16);
                int b2 = Integer.parseInt(hexStrData.substring(2, 4), 16);
                // Worked example for "80006666": temperature bytes 0x66 0x66 give 26214, and
                // 175.72 × 26214 / 65536 − 46.85 ≈ 23.44; humidity bytes 0x80 0x00 give 125 ×
                // 32768 / 65536 − 11 = 51.5.
                float temp_temperature = (float) ((float) (175.72 * (Integer.parseInt(hexStrData.substring(4, 6), 16) * 256f + Integer.parseInt(hexStrData.substring(6, 8), 16)) / 65536.0) - 46.85);//temperature
                // Rounds to one decimal: 23.437 × 10 = 234.37, rounded to 234, divided by 10 gives
                // 23.4.
                float temperature =  (float) Math.round((temp_temperature)*10) / 10;
                float temp_humidity = 125f * (b * 256f + b2) / 65536f - 11f;//humidity
                float humidity =  (float) Math.round((temp_humidity)*10) / 10;
                if (temperature >= 46) {
                    temperature = 46;
                }
                niaoshi.setTemperature(temperature);
                niaoshi.setHumidity(humidity);
                // health_th holds "temperature humidity", for example "23.4 51.5".
                health_th = temperature+" "+humidity;

                //1.1 初始化参考温度
                if (tl == 0) {
                    tl = temperature;
                }
                //尿布未打湿前
                if(!isWetFlag){
                    if((temperature - tl > offsetT) && humidity > targetH){
                        niaoshiTimeCount += 15;
                    }
                    if((temperature - tl < offsetT) || humidity < targetH){
                        niaoshiTimeCount = 0;
                    }
                }else {
                    //尿布打湿后
                    if((temperature - tl > offsetT - 1) && humidity > targetH + 1){
                        niaoshiTimeCount += 15;
                    }
                    if((temperature - tl < offsetT - 1) || humidity < targetH + 1){
                        niaoshiTimeCount = 0;
                    }
                }
                //2.1 达到尿湿时间，标记尿湿状态。
                if(niaoshiTimeCount >= 120){
                    wettingFlag = true;
                    isWetFlag = true;//已经标记为湿。
                    niaoshi.setStatus(1);
                }else {
                    niaoshi.setStatus(0);
                }
                //3.2 达到尿湿状态通知。
                if(wettingFlag && isWetFlag){
                    // The push and the record fire only at humidity of at least maxH, and
                    // wetNotify limits them to one per episode.
                    if(humidity >= maxH){
                        LogUtil.d(TAG,"换尿布");
                        if(wetNotify){
                            //推送尿湿信息
                            if (null != niaoshi) {
                                PayLoad payLoad = new PayLoad();
                                payLoad.setMsgType("2");
                                payLoad.setBabyId(babyDeviceItem.getbBaby().getbBabyId());
                                BodyInfoPart bodyInfoPart = new BodyInfoPart();
                                bodyInfoPart.setAction("5.1");
                                payLoad.setBodyInfo(bodyInfoPart);
                                // The push is sent only while the wetness sensor is connected; the
                                // record below is written either way.
                                if (niaoshiConnected) {
                                    pushHealthException(JsonHelper.getJson(payLoad));
                                }
                            }
                            //尿湿记录
                            MySelfInfo mySelfInfo = MySelfInfo.getInstance();
                            mySelfInfo.getCache();
                            addTH(""+mySelfInfo.getCurrentBabyId(), DateUtil.getCurrentDateTime());
                            // NIAOSHI_TIME holds entries "_<date>|<babyId>|<time>[|<time>...]":
                            // empty becomes "_D|42|T1"; a second event the same day for baby 42
                            // finds "D|42|T1" after splitting on "_" and becomes "_D|42|T1|T2";
                            // another day or baby replaces the string with one new entry.
                            String niaoshi_time_str_temp = sharedPreferencesUtil.getData("NIAOSHI_TIME");
                            String time_temp = DateUtil.getCurrentDateSuffix();
                            if (StringUtils.isEmpty(niaoshi_time_str_temp)) {
                                niaoshi_time_str_temp = "_"+DateUtil.getCurrentDate()+"|"+babyDeviceItem.getbBaby().getbBabyId()+"|"+time_temp;
                                sharedPreferencesUtil.saveString("NIAOSHI_TIME", niaoshi_time_str_temp);
                            }else {
                                if (niaoshi_time_str_temp.contains("_")) {
                                    String sArr[] = niaoshi_time_str_temp.split("_");
                                    for(String s : sArr){
                                        String temp[] = s.split("\\|");
                                        if (temp.length >= 3) {
                                            if (temp[0].equals(DateUtil.getCurrentDate())) {
                                                if (temp[1].equals(""+mySelfInfo.getCurrentBabyId())) {
                                                    niaoshi_time_str_temp = niaoshi_time_str_temp.replace(s, s+"|"+time_temp);
                                                    //写入到缓存
                                                    sharedPreferencesUtil.saveString("NIAOSHI_TIME", niaoshi_time_str_temp);
                                                    break;
                                                }else {
                                                    niaoshi_time_str_temp = "_"+(DateUtil.getCurrentDate()+"|"+babyDeviceItem.getbBaby().getbBabyId()+"|"+time_temp);
                                                    sharedPreferencesUtil.saveString("NIAOSHI_TIME", niaoshi_time_str_temp);
                                                }
                                            }else {
                                                niaoshi_time_str_temp = "_"+(DateUtil.getCurrentDate()+"|"+babyDeviceItem.getbBaby().getbBabyId()+"|"+time_temp);
                                                sharedPreferencesUtil.saveString("NIAOSHI_TIME", niaoshi_time_str_temp);
                                            }
                                        }
                                    }
                                }
                            }

                            // Blocks repeat pushes until a diaper change or a humidity reset
                            // re-arms it.
                            wetNotify = false;
                        }
                    }
                }
                //4.1 换完尿布后清空标记。
                if(wettingFlag && isWetFlag){
                    if(humidity < targetH){
                        wettingFlag = false;
                        tl = temperature;
                        wetNotify = true;
                    }
                }
                //5.1 尿湿状态清零。
                if(humidity < 80){
                    isWetFlag = false;
                    wettingFlag = false;
                    tl = temperature;
                    wetNotify = true;
                }
            }
        }

        //体温
        if (null != ble_tiwen && mac.equals(ble_tiwen.address)) {
            // Thermometer packets are 6 hex characters; "5A2432" gives battery 0x5A = 90 and
            // temperature 0x24 = 36 plus 0x32 = 50 hundredths, so 36.5.
            if (hexStrData.length() != 6) return;
            if (null == bodyInfo.getTiwen()) {
                TIWEN tiwen = new TIWEN();
                bodyInfo.setTiwen(tiwen);
            }
            TIWEN tiwen = bodyInfo.getTiwen();
            int electricity = Integer.parseInt(hexStrData.substring(0, 2), 16);
            float decimal = Integer.parseInt(hexStrData.substring(4, 6), 16)*1f/100;
            float tempInt = Integer.parseInt(hexStrData.substring(2, 4), 16);
            // The hundredths are added then rounded to one decimal, so 36 + 0.57 becomes 36.6.
            float temperature = Math.round(10.0f * (tempInt + DoubleUtil.round(decimal, 2))) / 10.0f;
            if (temperature >= 46) {
                temperature = 46;
            }
            tiwen.setTemperature(temperature);
            tiwen.setElectricity(electricity);
            //体温推送信息
            if (null == babyDeviceItem.getbBaby()) return;
            //温度监测状态标记。
            if ( ((babyDeviceItem.getbBaby().getThermometerMinimum() - temperature) >= 2f || temperature >= 46)) {
                tiwenMonitor = false;
                tiwen.setStatus(3);
            }else if (temperature >= babyDeviceItem.getbBaby().getThermometerMinimum()) {
                tiwenMonitor = true;
            }
            // While monitoring, below the minimum gives status 2, within the range gives 0 and
            // above the maximum gives 1; statuses 1 and 2 push actions "4.1" and "4.2" on each
            // such reading while the thermometer is connected.
            if (tiwenMonitor) {
                int status = 2;
                //判断状态
                if ((temperature < babyDeviceItem.getbBaby().getThermometerMinimum())) {
                    status = 2;
                }else {
                        if ((temperature >= babyDeviceItem.getbBaby().getThermometerMinimum() &&
                                temperature <= babyDeviceItem.getbBaby().getThermometerMaximum())) {
                            status = 0;
                        }else if (temperature > babyDeviceItem.getbBaby().getThermometerMaximum()) {
                            status = 1;
                        }else {
                            status = 3;
                        }
                    }
                //通知
                if (status != 0 && status != 3) {
                    PayLoad payLoad = new PayLoad();
                    payLoad.setMsgType("2");
                    payLoad.setBabyId(babyDeviceItem.getbBaby().getbBabyId());
                    BodyInfoPart bodyInfoPart = new BodyInfoPart();
                    bodyInfoPart.setAction("4."+status);
                    payLoad.setBodyInfo(bodyInfoPart);
                    //请求上传数据
                    if (tiwenConnected) {
                        pushHealthException(JsonHelper.getJson(payLoad));
                    }
                }
                // health_t is set only while monitoring; null otherwise, so the logger writes no
                // temperature lines.
                health_t = temperature+" "+status;
                tiwen.setStatus(status);
            }else{
                health_t = null;
                tiwen.setStatus(3);
            }
        }
    }

    /**
     * @des 显示notify
     */
    void showNotification(String content, int notifyId) {
        Intent intent = new Intent(mContext, MainActivity.class);
        updatePendingIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        CustomNotification customNotification = new CustomNotification(this, updatePendingIntent, notifyId);
        customNotification.showDefaultNotification(R.drawable.icon, "宝宝健康警告", content);
    }

    /**
     * @des 向特征写入数据
     * @param hex
     */
    public boolean writeCharacterData(BluetoothGatt bluetoothGatt, String hex) {
        boolean sendOK;
        int len = hex.length();
        if (len % 2 == 0) {
            if(BytesUtils.checkValueHex(hex)) {
                byte[] data = BytesUtils.hexStringToBytes(hex);
                if (null == bluetoothGatt) return false;
                BluetoothGattService gattService = bluetoothGatt.getService(UUID.fromString(UUID_SERVICE));
                if (null == gattService) return false;
                BluetoothGattCharacteristic characteristic =gattService.getCharacteristic(UUID.fromString(UUID_DATA_WRITE));
                if (null == characteristic) return false;
                characteristic.setValue(data);
                characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
                sendOK = bluetoothGatt.writeCharacteristic(characteristic);
                return sendOK;
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * The logger executor created by initWriterLog; shut down in onDestroy.
     */
    ScheduledExecutorService exec;

    /**
     * Counters are fields, so restarting the task continues from their current values; cancelling
     * the old task first keeps repeated connect events from stacking several one-second tasks on
     * mTimer.
     */
    void startRefresh() {
        if (mTimerTask != null) {
            mTimerTask.cancel();
        }
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                //每秒累计
                if (dataSyncCycle == 0) {
                    dataSyncCycle = 3600;
                    Intent intent = new Intent(ACTION_DEVICE_DATA_SYNC);
                    sendBroadcast(intent);
                }else {
                    dataSyncCycle--;
                }
                // Counts down the body-movement hold that handleRealtimeData sets to 4, so
                // movement suppresses mattress readings for about four seconds.
                if (null != bodyInfo && null != bodyInfo.getMattress()) {
                    int moving = bodyInfo.getMattress().getBodyMoving();
                    if (moving > 0) {
                        bodyInfo.getMattress().setBodyMoving((moving - 1));
                    }
                }
                //1 生命危险事件通知。
                if ((breathHighWarn || breathLowWarn) && null != bodyInfo.getMattress()) {
                    if (breathWarnCycle == 60) {
                        breathWarnCycle = 0;
                        PayLoad payLoad = new PayLoad();
                        payLoad.setMsgType("2");
                        payLoad.setBabyId(babyDeviceItem.getbBaby().getbBabyId());
                        BodyInfoPart bodyInfoPart = new BodyInfoPart();
                        //3 请求远程推送数据
                        if (breathHighWarn) {
                            bodyInfoPart.setAction("3.1");
                        }
                        if (breathLowWarn) {
                            // If both flags were set the low-breath action would win, since it is
                            // applied last.
                            bodyInfoPart.setAction("3.2");
                        }
                        bodyInfoPart.setBreathRate(bodyInfo.getMattress().getBreathingRate());
                        bodyInfoPart.setHeartRate(bodyInfo.getMattress().getHeartRate());
                        payLoad.setBodyInfo(bodyInfoPart);
                        //请求上传数据
                        if (mattressConnected) {
                            pushHealthException(JsonHelper.getJson(payLoad));
                        }
                    }else {
                        breathWarnCycle++;
                    }
                }else {
                    breathWarnCycle = 0;
                }
                //1 生命危险事件通知。
                if (heartHighWarn || heartLowWarn) {
                    // Same throttle for heart warnings at 600, about one push every ten minutes.
                    if (heartWarnCycle == 600) {
                        heartWarnCycle = 0;
                        PayLoad payLoad = new PayLoad();
                        payLoad.setMsgType("2");
                        payLoad.setBabyId(babyDeviceItem.getbBaby().getbBabyId());
                        BodyInfoPart bodyInfoPart = new BodyInfoPart();
                        //2 请求远程推送数据
                        if (heartHighWarn) {
                            bodyInfoPart.setAction("2.1");
                        }
                        if (heartLowWarn) {
                            bodyInfoPart.setAction("2.2");
                        }
                        bodyInfoPart.setBreathRate(bodyInfo.getMattress().getBreathingRate());
                        bodyInfoPart.setHeartRate(bodyInfo.getMattress().getHeartRate());
                        payLoad.setBodyInfo(bodyInfoPart);
                        //请求上传数据
                        pushHealthException(JsonHelper.getJson(payLoad));
                    }else {
                        heartWarnCycle++;
                    }
                }else {
                    heartWarnCycle = 0;
                }
                // Copies bodyInfo into MySelfInfo every third second for other screens to read.
                if (dataRefreshCycle == 0) {
                    dataRefreshCycle = 2;
                    cacheData(bodyInfo);
                }else {
                    dataRefreshCycle--;
                }
                // The reconnect check runs once every bleConnectCycle + 1 ticks: 301 seconds when
                // all three devices are connected, 21 otherwise; disconnect callbacks set the
                // count to 5 so a check follows about six seconds later.
                if (bleConnectCount == 0) {
                    // LE scanning is only for the thermometer and wetness sensor, so it stops once
                    // both are connected.
                    if (tiwenConnected && niaoshiConnected) {
                        stopLeScan();
                    }
                    //判断所需设备连接
                    if (mattressConnected && tiwenConnected && niaoshiConnected) {
                        bleConnectCycle = 60*5;
                    }else {
                        bleConnectCycle = 20;
                    }
                    bleConnectCount = bleConnectCycle;
                    // With no device configured, mattress, thermometer and wetness data are
                    // cleared and the task cancels itself; it restarts only when startRefresh runs
                    // again.
                    if (babyDeviceItem.geteMattress() == null && babyDeviceItem.geteThermometer() == null && babyDeviceItem.geteWetInstrument() == null) {
                        bodyInfo.setMattress(null);
                        bodyInfo.setTiwen(null);
                        bodyInfo.setNiaoshi(null);
                        cacheData(null);
                        if (null != mTimerTask) {
                            mTimerTask.cancel();
                        }
                        bleConnectCycle = 20;
                    }else {
                        //判断是否需要重连 依据设备是否连接对应组合分析。
                        boolean needConnectFlag = false;
                        if ((babyDeviceItem.geteMattress() != null
                                && StringUtils.isNotEmpty(babyDeviceItem.geteMattress().getOnlyMark())) && !mattressConnected) {
                            needConnectFlag = true;
                        }

                        if ((babyDeviceItem.geteThermometer() != null
                                && StringUtils.isNotEmpty(babyDeviceItem.geteThermometer().getOnlyMark())) && !tiwenConnected) {
                            needConnectFlag = true;
                        }

                        if ((babyDeviceItem.geteWetInstrument() != null
                                && StringUtils.isNotEmpty(babyDeviceItem.geteWetInstrument().getOnlyMark())) && !niaoshiConnected) {
                            needConnectFlag = true;
                        }

                        if (needConnectFlag) {
                            checkBleDeviceConnect();
                        }
                    }
                }else {
                    bleConnectCount--;
                }
                // Every 16 ticks the wetness sensor gets its two commands five seconds apart and
                // the thermometer gets its command; the mattress battery is read on every fifth
                // such poll, about every 80 seconds.
                if (readCycle == 0) {
                    //procedure refresh niaoshi data
                    if (niaoshiConnected) {
                        writeCharacterData(bluetoothGattNiaoshi, "a1b6");
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                writeCharacterData(bluetoothGattNiaoshi, "a1b2");
                            }
                        }, 5000);
                    }
                    //read tiwen
                    if (tiwenConnected) {
                        writeCharacterData(bluetoothGattTiwen, "a1b3");
                    }
                    readCycle = 15;

                    if (refreshCycle == 0) {
                        refreshCycle = 4;
                        if (mattressConnected) {
                            pillowHelper.getDevicePower(resultCallback);//pillow flush
                        }
                    }else{
                        refreshCycle--;
                    }
                }else {
                    readCycle--;
                }
            }
        };
        mTimer.schedule(mTimerTask, 0, 1000);
    }

    /**
     * @des 数据缓存Json
     * @param bodyInfo
     */
    void cacheData(BodyInfo bodyInfo) {
        if (null == bodyInfo || JsonHelper.getJson(bodyInfo).equals("{}")) {
            mySelfInfo.setBodyInfo(null);
        }else {
            if (mySelfInfo.getSysUserid().equals(mySelfInfo.getCurrentBabyManageId())) {
                mySelfInfo.setCurrentDataRefreshing(true);
            }
            mySelfInfo.setBodyInfo(JsonHelper.getJson(bodyInfo));
        }
    }

    /**
     * @des 设备连接核对
     */
    void checkBleDeviceConnect() {
        if (null == babyDeviceItem) return;
        final EMattress eMattress = babyDeviceItem.geteMattress();
        final EThermometer eThermometer = babyDeviceItem.geteThermometer();
        final EWetInstrument eWetInstrument = babyDeviceItem.geteWetInstrument();
        //配置床垫确认数据
        boolean flag1 = false;
        boolean flag2 = false;
        boolean flag3 = false;
        if ((eMattress != null && StringUtils.isNotEmpty(eMattress.getOnlyMark()))) {
            flag1 = true;
            if (mattressConnected) {
                if (null != ble_mattress) {
                    String deviceName = ble_mattress.deviceName;
                    String eonlymark = eMattress.getOnlyMark();
                    // Dashes are removed from both sides, so a device named "P1-AB-12" matches an
                    // onlyMark of "P1AB12".
                    while (deviceName.contains("-")) {
                        deviceName = deviceName.replace("-", "");
                    }
                    while (eonlymark.contains("-")) {
                        eonlymark = eonlymark.replace("-", "");
                    }
                    if (!deviceName.equals(eonlymark)) {
                        Intent intent = new Intent(ACTION_BLE_REQUEST_DISCONNECT);
                        intent.putExtra("deviceType", 1);
                        sendBroadcast(intent);
                        flag1 = true;
                    }else {
                        flag1 = false;
                    }
                }else {
                    flag1 = false;
                }
            }else {
                flag1 = true;
            }
            // flag1 ends true when the mattress is configured and either not connected or a
            // different device; a connected mattress with no ble_mattress record is left alone.
            if (flag1) {
                //自动尝试重连
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        BleDevice bleDevice = new BleDevice();
                        bleDevice.address = eMattress.getMacAddress();
                        bleDevice.deviceName = eMattress.getOnlyMark();
                        bleDevice.deviceId = eMattress.getOnlyMark();
                        Intent intent = new Intent(ACTION_BLE_REQUEST_CONNECT);
                        intent.putExtra("bleDevice", bleDevice);
                        intent.putExtra("deviceType", 1);
                        sendBroadcast(intent);
                    }
                }, 1000);
            }
        }else {
            // A connected mattress that is no longer configured is disconnected.
            if (mattressConnected) {
                Intent intent = new Intent(ACTION_BLE_REQUEST_DISCONNECT);
                intent.putExtra("deviceType", 1);
                sendBroadcast(intent);
            }
        }
        //配置体温
        if (eThermometer != null && StringUtils.isNotEmpty(eThermometer.getOnlyMark())) {
            flag2 = true;
            if (tiwenConnected) {
                // A thermometer connected at another MAC than the configured one is disconnected
                // and then reconnected to the configured address.
                if (null != ble_tiwen && !ble_tiwen.address.equals(eThermometer.getMacAddress())) {
                    Intent intent = new Intent(ACTION_BLE_REQUEST_DISCONNECT);
                    intent.putExtra("deviceType", 2);
                    sendBroadcast(intent);
                    flag2 = true;
                }else {
                    flag2 = false;
                }
            }else {
                flag2 = true;
            }
            if (flag2) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        BleDevice bleDevice = new BleDevice();
                        bleDevice.address = eThermometer.getMacAddress();
                        bleDevice.deviceName = eThermometer.getUniqueNumber();
                        bleDevice.deviceId = eThermometer.getUniqueNumber();
                        Intent intent = new Intent(ACTION_BLE_REQUEST_CONNECT);
                        intent.putExtra("bleDevice", bleDevice);
                        intent.putExtra("deviceType", 2);
                        sendBroadcast(intent);
                    }
                }, 500);
            }
        }else {
            flag2 = false;
            if (tiwenConnected) {
                Intent intent = new Intent(ACTION_BLE_REQUEST_DISCONNECT);
                intent.putExtra("deviceType", 2);
                sendBroadcast(intent);
            }
        }
        //配置尿湿
        if (eWetInstrument != null && StringUtils.isNotEmpty(eWetInstrument.getOnlyMark())) {
            flag3 = true;
            if (niaoshiConnected) {
                if (null != ble_niaoshi && !ble_niaoshi.address.equals(eWetInstrument.getMacAddress())) {
                    Intent intent = new Intent(ACTION_BLE_REQUEST_DISCONNECT);
                    intent.putExtra("deviceType", 3);
                    sendBroadcast(intent);
                    flag3 = true;
                }else{
                    flag3 = false;
                }
            }else{
                flag3 = true;
            }
            if (flag3) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        BleDevice bleDevice = new BleDevice();
                        bleDevice.address = eWetInstrument.getMacAddress();
                        bleDevice.deviceName = eWetInstrument.getUniqueNumber();
                        bleDevice.deviceId = eWetInstrument.getUniqueNumber();
                        Intent intent = new Intent(ACTION_BLE_REQUEST_CONNECT);
                        intent.putExtra("bleDevice", bleDevice);
                        intent.putExtra("deviceType", 3);
                        sendBroadcast(intent);
                    }
                }, 1000);
            }
        }else {
            flag3 = false;
            if (niaoshiConnected) {
                Intent intent = new Intent(ACTION_BLE_REQUEST_DISCONNECT);
                intent.putExtra("deviceType", 3);
                sendBroadcast(intent);
            }
        }
        // Thermometer and wetness sensor also need their advertisement seen, so after one second
        // the adapter is looked up and an LE scan starts; mLeScanCallback turns a match into a
        // connect request. The mattress scans through PillowHelper and is not part of this.
        if (flag2 || flag3) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkBleEnv();
                    startLeScan();
                }
            }, 1000);
        }
    }

    /**
     * @des  体温、尿湿设备扫描
     */
    void startLeScan() {
        if (bluetoothAdapter == null) return;
        if (isBleScan) return;
        bluetoothAdapter.startLeScan(mLeScanCallback);
        isBleScan = true;
    }

    /**
     * Clears isBleScan even when no scan was running.
     */
    void stopLeScan() {
        if (bluetoothAdapter == null) return;
        bluetoothAdapter.stopLeScan(mLeScanCallback);
        isBleScan = false;
    }

    /**
     * Stops everything the service started; the PillowHelper shutdown is posted just before
     * quitSafely, which still runs messages already due but drops delayed ones, so that shutdown
     * runs while pending delayed connects are discarded.
     */
    @Override
    public void onDestroy() {
        VolleyService.newInstance().cancelAll();
        unregisterReceiver(commandReceiver);
        stopLeScan();
        if (null != pillowHelper) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    pillowHelper.removeBleStateChangedListener(bleStateChangedListener);
                    pillowHelper.stopScan();
                    pillowHelper.logout(resultCallback);
                    pillowHelper.disconnect();
                }
            });
        }
        if (null != bluetoothGattNiaoshi) {
            bluetoothGattNiaoshi.disconnect();
            bluetoothGattNiaoshi.close();
            bluetoothGattNiaoshi = null;
        }
        if (null != bluetoothGattTiwen) {
            bluetoothGattTiwen.disconnect();
            bluetoothGattTiwen.close();
            bluetoothGattTiwen = null;
        }
        mTimer.cancel();
        if (null != exec) {
            exec.shutdownNow();
        }
        handlerThread.quitSafely();
        super.onDestroy();
    }

    /**
     * Returning null means the service cannot be bound and is driven only by start requests and
     * broadcasts.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * 通讯广播 控制
     */
    class CommandReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the fully on and fully off states change bleEnable; the turning-on and
            // turning-off states are ignored.
            if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                int blestate = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                switch (blestate) {
                    case BluetoothAdapter.STATE_ON://打开
                        bleEnable = true;
                        break;
                    case BluetoothAdapter.STATE_OFF://关闭
                        bleEnable = false;
                        break;
                }
            }else if (action.equals(ACTION_UPLOAD_PUSH_CID)) {
                // The id must already be stored in MySelfInfo; the broadcast itself carries no
                // extras.
                if (StringUtils.isNotEmpty(mySelfInfo.getCid())) {
                    postingCid(mySelfInfo.getCid());
                }
            }else if (action.equals(ACTION_FILEUPLOAD_AUDIO)) {
                String path = intent.getStringExtra("path");
                String name = intent.getStringExtra("name");
                if (StringUtils.isNotEmpty(path)) {
                    //上传文件
                    audioFileUpload(path, name);
                }
            }else if (action.equals(ACTION_FILEUPLOAD_VIDEO)) {
                String path = intent.getStringExtra("path");
                if (StringUtils.isNotEmpty(path)) {
                    //上传文件
                    videoFileUpload(path);
                }
            }else if (action.equals(ACTION_FILEUPLOAD_PICTURE)) {
                String path = intent.getStringExtra("path");
                if (StringUtils.isNotEmpty(path)) {
                    //上传文件
                    pictureFileUpload(path);
                }
            }else if (action.equals(ACTION_BLE_DATA)) {
                // Moves the packet onto the handler thread as a what-1 message so parseData runs
                // there.
                String mac = intent.getStringExtra("mac");
                String hexStr = intent.getStringExtra("hexStr");
                Message msg = handler.obtainMessage();
                msg.what = 1;
                Bundle bundle = new Bundle();
                bundle.putString("mac", mac);
                bundle.putString("hexStr", hexStr);
                msg.setData(bundle);
                handler.sendMessage(msg);
            }else if (action.equals(ACTION_DEVICE_CONFIG_UPDATE)) {
                // The payload is a serialized BabyDeviceItem under "data"; it is stored before
                // syncBabyInfo because the logger started there reads the baby id from it.
                Serializable serializable = intent.getSerializableExtra("data");
                if (null == serializable) return;
                babyDeviceItem = (BabyDeviceItem) serializable;
                //重新同步用户信息
                syncBabyInfo(babyDeviceItem.getbBaby());
                checkBleDeviceConnect();
                if (babyDeviceItem.geteMattress() != null
                        && StringUtils.isNotEmpty(babyDeviceItem.geteMattress().getOnlyMark())) {
                    // The model is the first two characters of the mattress onlyMark, for example
                    // "P1" from "P1AB12"; an onlyMark shorter than two characters throws here.
                    String model = babyDeviceItem.geteMattress().getOnlyMark().substring(0, 2);
                    String temp = sharedPreferencesUtil.getData("MATTRESS_FIRMWARE");
                    if (StringUtils.isNotEmpty(temp)) {
                        BleUpgradeResult bleUpgradeResult = JsonHelper.getData(temp, BleUpgradeResult.class);
                        // Versions are compared as floats: cached "1.3" against the mattress's
                        // "1.2" triggers a new query and download.
                        float latest_version = Float.parseFloat(bleUpgradeResult.getData().getFirmwareEdition().getEdition());
                        float current_version = Float.parseFloat(babyDeviceItem.geteMattress().getFirmwareEdition());
                        if (current_version < latest_version) {
                            getFirmWareVersion("2", model);
                        }
                    }else {
                        getFirmWareVersion("2", model);
                    }
                }
            }else if (action.equals(ACTION_DEVICE_BLE_UPGRADE)) {
                // The upgrade needs a connected mattress and a downloaded firmware file; realtime
                // and raw streams are closed first.
                if (!mattressConnected) {
                    ToastAlert.showMsg("请先连接上上床垫");
                    return;
                }
                String temp = sharedPreferencesUtil.getData("MATTRESS_FIRMWARE");
                if (StringUtils.isNotEmpty(temp)) {
                    BleUpgradeResult bleUpgradeResult = JsonHelper.getData(temp, BleUpgradeResult.class);
                    BleUpgradeItem bleUpgradeItem = bleUpgradeResult.getData().getFirmwareEdition();
                    String url = bleUpgradeItem.getUrl();
                    String fileName = url.substring(url.lastIndexOf("/")+1, url.length());
                    LogUtil.d("", fileName);
                    File file = new File(EnvironmentShare.getFirmWare(), fileName);
                    if (!file.exists()) return;
                    pillowHelper.closeRealtimeData(resultCallback);
                    pillowHelper.closeRawData(resultCallback);
                    // While collecting, the first request only stops collection and returns; the
                    // STOP_COLLECT result clears mattressCollectStatus, so a second
                    // ACTION_DEVICE_BLE_UPGRADE then starts the upgrade.
                    if (mattressCollectStatus) {
                        pillowHelper.stopCollect(resultCallback);
                        return;
                    }
                    LogUtil.d("", "开始固件升级...");

                    float version = Float.parseFloat(bleUpgradeItem.getEdition());
                    long crcData = Long.parseLong(bleUpgradeItem.getCrcBin());
                    long crcDesData = Long.parseLong(bleUpgradeItem.getCrcDes());
                    LogUtil.d("", "开始固件升级参数检查...");

                    // Checksums are parsed as long and narrowed to int for the SDK call.
                    pillowHelper.upgradeFirmwareByThread(version, (int) crcData, (int) crcDesData, file, upgradeCallback);

                }
            }else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                checkDeviceActive();
            }else if (action.equals(ACTION_HEALTH_DATA_UPLOAD)) {
                doFileUpload(true);
            }else if (action.equals(ACTION_DEVICE_DATA_SYNC)) {
                //获取音频信息
                getMediaVoices(mySelfInfo.getCurrentBabyId());
            }else if (action.equals(ACTION_REFRESH_MATTRESS)) {
                // The flag also gates handleRawData, so raw frames are broadcast only while a
                // screen has asked for them.
                refreshMattress = intent.getBooleanExtra("refreshMattress", false);
                if (refreshMattress) {
                    // Turning on first closes the raw stream, then reopens it half a second later
                    // together with a history summary query; turning off just closes it.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (pillowHelper != null) {
                                pillowHelper.closeRawData(rawDataProCallback);
                            }
                        }
                    });
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (pillowHelper != null) {
                                pillowHelper.seeRawData(rawDataProCallback);
                                querySummary();
                            }
                        }
                    }, 500);
                }else {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (pillowHelper != null) {
                                pillowHelper.closeRawData(rawDataProCallback);
                            }
                        }
                    });
                }
            }else if (action.equals(ACTION_BLE_REQUEST_CONNECT)) {
                // Looked up first so bluetoothAdapter is set before the delayed GATT connect reads
                // it.
                checkBleEnv();
                final BleDevice bleDevice = (BleDevice) intent.getSerializableExtra("bleDevice");
                int deviceType = intent.getIntExtra("deviceType", 0);
                if (deviceType == 1) {
                    ble_mattress = bleDevice;
                    connectMattress(bleDevice);
                }else if (deviceType == 2) {
                    ble_tiwen = bleDevice;
                    //连接蓝牙设备
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (null != bluetoothAdapter && StringUtils.isNotEmpty(bleDevice.address)) {
                                // The same address as the last connection reuses the existing
                                // BluetoothGatt; otherwise the old one is closed and a direct
                                // connection (autoConnect false) is opened to the upper-cased
                                // address.
                                if (bleDevice.address.equals(tiwen_address) && null != bluetoothGattTiwen) {
                                    bluetoothGattTiwen.connect();
                                }else {
                                    if (null != bluetoothGattTiwen) {
                                        bluetoothGattTiwen.close();
                                    }
                                    BluetoothDevice device = bluetoothAdapter.getRemoteDevice(bleDevice.address.toUpperCase());
                                    bluetoothGattTiwen = device.connectGatt(mContext, false, bluetoothGattCallback);
                                }
                            }
                        }
                    }, 1000);
                }else if (deviceType == 3) {
                    ble_niaoshi = bleDevice;
                    //连接蓝牙设备
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (null != bluetoothAdapter && StringUtils.isNotEmpty(bleDevice.address)) {
                                if (bleDevice.address.equals(niaoshi_address) && bluetoothGattNiaoshi != null) {
                                    bluetoothGattNiaoshi.connect();
                                }else {
                                    if (null != bluetoothGattNiaoshi) {
                                        bluetoothGattNiaoshi.close();
                                    }
                                    BluetoothDevice device = bluetoothAdapter.getRemoteDevice(bleDevice.address.toUpperCase());
                                    bluetoothGattNiaoshi = device.connectGatt(mContext, false, bluetoothGattCallback);
                                }
                            }
                        }
                    }, 1000);
                }
                // Restarts the one-second task so polling resumes after any connect request.
                startRefresh();
            }else if (action.equals(ACTION_BLE_REQUEST_DISCONNECT)) {
                // Each branch runs on the handler thread, clears that device's state and
                // broadcasts ACTION_BLE_DISCONNECTED with its type; type 0 posts all three in
                // mattress, thermometer, wetness order.
                int deviceType = intent.getIntExtra("deviceType", 0);
                switch (deviceType) {
                    case 1:
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (null != pillowHelper) {
                                    pillowHelper.logout(resultCallback);
                                    pillowHelper.disconnect();
                                }
                                health_hb = null;
                                mattressConnected = false;
                                ble_mattress = null;
                                bodyInfo.setMattress(null);
                                Intent intent = new Intent(ACTION_BLE_DISCONNECTED);
                                intent.putExtra("deviceType", 1);
                                sendBroadcast(intent);
                            }
                        });
                        break;
                    case 2:
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (null != bluetoothGattTiwen) {
                                    bluetoothGattTiwen.disconnect();
                                    bluetoothGattTiwen.close();
                                    bluetoothGattTiwen = null;
                                }
                                ble_tiwen = null;
                                bodyInfo.setTiwen(null);
                                health_t = null;
                                tiwenConnected = false;
                                Intent intent = new Intent(ACTION_BLE_DISCONNECTED);
                                intent.putExtra("deviceType", 2);
                                sendBroadcast(intent);
                            }
                        });
                        break;
                    case 3:
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (null != bluetoothGattNiaoshi) {
                                    bluetoothGattNiaoshi.disconnect();
                                    bluetoothGattNiaoshi.close();
                                    bluetoothGattNiaoshi = null;
                                }
                                ble_niaoshi = null;
                                bodyInfo.setNiaoshi(null);
                                niaoshiConnected = false;
                                Intent intent = new Intent(ACTION_BLE_DISCONNECTED);
                                intent.putExtra("deviceType", 3);
                                sendBroadcast(intent);
                            }
                        });
                        break;
                    case 0:
                        //1 所有设备断开。
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (null != pillowHelper) {
                                    pillowHelper.logout(resultCallback);
                                    pillowHelper.disconnect();
                                }
                                health_hb = null;
                                mattressConnected = false;
                                ble_mattress = null;
                                bodyInfo.setMattress(null);
                                Intent intent = new Intent(ACTION_BLE_DISCONNECTED);
                                intent.putExtra("deviceType", 1);
                                sendBroadcast(intent);
                            }
                        });
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (null != bluetoothGattTiwen) {
                                    bluetoothGattTiwen.disconnect();
                                    bluetoothGattTiwen.close();
                                    bluetoothGattTiwen = null;
                                }
                                ble_tiwen = null;
                                bodyInfo.setTiwen(null);
                                health_t = null;
                                tiwenConnected = false;
                                Intent intent = new Intent(ACTION_BLE_DISCONNECTED);
                                intent.putExtra("deviceType", 2);
                                sendBroadcast(intent);
                            }
                        });
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (null != bluetoothGattNiaoshi) {
                                    bluetoothGattNiaoshi.disconnect();
                                    bluetoothGattNiaoshi.close();
                                    bluetoothGattNiaoshi = null;
                                }
                                ble_niaoshi = null;
                                bodyInfo.setNiaoshi(null);
                                niaoshiConnected = false;
                                Intent intent = new Intent(ACTION_BLE_DISCONNECTED);
                                intent.putExtra("deviceType", 3);
                                sendBroadcast(intent);
                            }
                        });
                        break;
                }
            }else if (action.equals("ACTION_NOT_LOGINED")) {
                // Stops the timer so nothing reconnects, then broadcasts a disconnect for all
                // devices to this same receiver.
                if (null != mTimerTask) {
                    mTimerTask.cancel();
                }
                Intent intent_disconnect = new Intent(ACTION_BLE_REQUEST_DISCONNECT);
                intent_disconnect.putExtra("deviceType", 0);
                sendBroadcast(intent_disconnect);
            }
        }
    }

    /**
     * Builds the mattress SDK helper and all of its callbacks; must run after initHandler because
     * the result callback posts to handler.
     */
    void initXiangShui() {
        pillowHelper = PillowHelper.getInstance(this);
        bleStateChangedListener = new BleStateChangedListener() {
            @Override
            public void onStateChanged(int state) {
                switch (state) {
                    case PillowHelper.STATE_DISCONNECTED: {
                        //床垫断开
                        health_hb = null;
                        mattressConnected = false;
                        bodyInfo.setMattress(null);
                        ble_mattress = null;
                        Intent intent = new Intent(ACTION_BLE_DISCONNECTED);
                        intent.putExtra("deviceType", 1);
                        sendBroadcast(intent);
                        // Makes the timer run the reconnect check about six seconds later.
                        bleConnectCount = 5;
                        break;
                    }
                    case PillowHelper.STATE_CONNECTED: {
                        mattressConnected = true;
                        Intent intent = new Intent(ACTION_BLE_CONNECTED);
                        intent.putExtra("deviceType", 1);
                        sendBroadcast(intent);
                        //开启数据刷新状态
                        startRefresh();
                        break;
                    }
                }

            }
        };

        pillowHelper.addBleStateChangedListener(bleStateChangedListener);

        // Runs each SDK result on the handler thread and chains the mattress setup: connect, then
        // login, then start collection with power and version reads, then realtime data and, three
        // seconds later, raw data and a history query; the summary result leads to the detail
        // query and then sleep analysis.
        resultCallback = new ResultCallback() {
            @Override
            public void onResult(final Method m, final Object result) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.showMsg(TAG + " onResult m:" + m + ",result:" + result);

                        if (m == Method.CONNECT_DEVICE) {
                            boolean success = (Boolean) result;
                            if (success) {
                                if (babyDeviceItem != null) {
                                    // The mattress login uses the baby id; without a
                                    // babyDeviceItem it keeps the last value, initially 1.
                                    userId = babyDeviceItem.getbBaby().getbBabyId();
                                }
                                pillowHelper.loginDevice(ble_mattress, userId, resultCallback);
                            }

                        } else if (m == Method.GET_DEVICE_ID) {
                            String deviceId = (String) result;

                        } else if (m == Method.LOGIN) {
                            boolean success = (Boolean) result;
                            if (success) {
                                pillowHelper.startCollect(resultCallback);
                                pillowHelper.getDevicePower(resultCallback);
                                pillowHelper.getDeviceVersion(resultCallback);
                            }

                        } else if (m == Method.GET_DEVICE_STATUS) {
                            int deviceStatus = (Integer) result;

                        } else if (m == Method.GET_DEVICE_POWER) {
                            int power = (Integer) result;
                            // A power value of -1 is not stored.
                            if (power != -1) {
                                MATTRESS mattress = bodyInfo.getMattress();
                                if (null != mattress) {
                                    mattress.setElectricity(power);
                                }else {
                                    MATTRESS mattress2 = new MATTRESS();
                                    mattress2.setElectricity(power);
                                    bodyInfo.setMattress(mattress2);
                                }
                            }

                        } else if (m == Method.START_COLLECT) {
                            boolean success = (Boolean) result;

                            //如果已经打开原始数据，则先关闭
                            if (pillowHelper != null) {
                                // Any raw stream still open is closed before the realtime stream
                                // starts.
                                pillowHelper.closeRawData(rawDataProCallback);
                            }

                            if (success) {
                                pillowHelper.seeRealtimeData(realtimeDataCallback);
                                // Three seconds later the service sends ACTION_REFRESH_MATTRESS to
                                // itself, which reopens raw data and queries the summary.
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Intent intent = new Intent(ACTION_REFRESH_MATTRESS);
                                        intent.putExtra("refreshMattress", true);
                                        sendBroadcast(intent);
                                    }
                                }, 3000);
                            }

                        } else if (m == Method.CLOSE_REALTIME_DATA) {
                            boolean success = (Boolean) result;

                        } else if (m == Method.CLOSE_RAW_DATA) {
                            boolean success = (Boolean) result;

                        } else if (m == Method.STOP_COLLECT) {
                            boolean success = (Boolean) result;
                            if (success) {
                                //标记床垫已停止采集
                                mattressCollectStatus = false;
                                Intent intent = new Intent(ACTION_DEVICE_MATTRESS_COLLECT_STATUS);
                                sendBroadcast(intent);
                            }

                        } else if (m == Method.QUERY_HISTORY_SUMMARY) {
                            if (result != null) {
                                ArrayList<Summary> list = (ArrayList<Summary>) result;
                                int size = list.size();
                                LogUtil.showMsg(TAG + " query summary size:" + size);

                                if (size > 0) {
                                    // Only the first summary is used; its deviceId is filled from
                                    // ble_mattress after being attached to healthSummary, which
                                    // holds the same object, so the cached JSON includes it.
                                    summary =  list.get(0);
                                    HealthSummary healthSummary = new HealthSummary();
                                    healthSummary.setbBaby(babyDeviceItem.getbBaby());
                                    healthSummary.setSummary(summary);
                                    summary.deviceId               = ble_mattress.deviceId;
                                    //缓存汇总信息
                                    sharedPreferencesUtil.saveString("summary_info", JsonHelper.getJson(healthSummary));
                                    queryDetail();
                                }
                            }

                        } else if (m == Method.QUERY_HISTORY_DETAIL) {
                            if (result != null) {
                                // The detail is kept in a field so analysisSleepData can pair it
                                // with the summary.
                                detail = (Detail) result;
                                analysisSleepData();
                                LogUtil.showMsg(TAG + " query detail:" + detail.status.length);
                            }

                        } else if (m == Method.CLOSE_LOWPOWER_WARNING) {
                            boolean success = (Boolean) result;

                        } else if (m == Method.SET_AUTO_START) {
                            boolean success = (Boolean) result;

                        } else if (m == Method.SET_ALARM_TIME) {
                            boolean success = (Boolean) result;

                        } else if (m == Method.GET_DEVICE_VERSION) {
                            if (result != null) {
                                String version = result.toString();
                                mySelfInfo.setMattressVersion(version);
                            }

                        } else if (m == Method.LOGOUT) {
                            boolean success = (Boolean) result;
                            if (success) {
                                pillowHelper.disconnect();
                            }

                        }
                    }
                });

            }
        };

        // Turns each realtime frame into mattress status, warning flags and the health_hb line,
        // and pushes wake, off-bed and breath events.
        realtimeDataCallback = new RealtimeDataCallback() {

            @Override
            public void onResult(Method m, Object result) {
                LogUtil.d(TAG, " handleRealtimeData m:" + m + ",res:" + result);

            }

            @Override
            public void handleRealtimeData(RealTimeData data) {
                LogUtil.d(TAG, " handleRealtimeData breath:" + data.breathRate + ",heart:" + data.heartRate +
                    ",wakeFlag:" + data.wakeFlag + ",sleepFlag:" + data.sleepFlag);
                // Frames are dropped and the mattress data cleared unless the mattress is
                // connected and still configured.
                if (!mattressConnected || null == babyDeviceItem.geteMattress() ||
                        (StringUtils.isEmpty(babyDeviceItem.geteMattress().getOnlyMark()))) {
                    bodyInfo.setMattress(null);
                    return;
                }
                if (null == bodyInfo.getMattress()) {
                    MATTRESS mattress = new MATTRESS();
                    bodyInfo.setMattress(mattress);
                }
                MATTRESS mattress = bodyInfo.getMattress();
                 byte status = data.status;
                int heartLevel = 0;
                int breathLevel = 0;
                short breath = 0;
                short heart = 0;
                int sleepStatus = 0;
                // Both flags 0 clears the warnings and forces event status 5; the locals stay 0,
                // so health_hb later becomes "0 0 0 0 0".
                if ((data.sleepFlag == 0 && data.wakeFlag == 0) ) {
                    health_hb = null;
                    breathHighWarn = breathLowWarn = false;
                    heartHighWarn = heartLowWarn = false;
                    bodyInfo.getMattress().setBodyMoving(0);
                    status = 5;
                }else {
                    // Status 4 or 6 starts a four-second movement hold and drops the frame; frames
                    // during the hold are also dropped unless their status is 5, which ends the
                    // hold.
                    if (data.status == 4 || data.status == 6) {
                        bodyInfo.getMattress().setBodyMoving(4);
                        health_hb = null;
                        return;
                    }else {
                        if (bodyInfo.getMattress().getBodyMoving() > 0) {
                            if (status != 5) {
                                //体动状态下不刷新
                                health_hb = null;
                                return;
                            }else {
                                bodyInfo.getMattress().setBodyMoving(0);
                            }
                        }
                    }
                    //呼吸心率监控报警
                    if(data.breathRate > 0 && data.breathRate < 8){
                        breathHighWarn = false;
                        breathLowWarn = true;
                    }else if(data.breathRate > 60){
                        breathHighWarn = true;
                        breathLowWarn = false;
                    }else{
                        breathHighWarn = false;
                        breathLowWarn = false;
                    }
                    if (babyDays <= 0) {
                        health_hb = null;
                        return;
                    }
                    // Ages 1 to 30 days: heart below 90 or above 180 warns, and heart level is 2
                    // below 120, 1 above 140, else 0. Breath level is 2 from 1 to 39, 1 above 45,
                    // else 0, so 36 gives 2, 44 gives 0 and 50 gives 1.
                    if (babyDays > 0 && babyDays <= 30) {
                        if (data.heartRate > 0 && data.heartRate < 90) {
                            heartHighWarn  = false;
                            heartLowWarn  = true;
                        }else if (data.heartRate > 180) {
                            heartHighWarn  = true;
                            heartLowWarn  = false;
                        }else {
                            heartHighWarn  = false;
                            heartLowWarn  = false;
                        }

                        if (data.heartRate != 0) {
                            if (data.heartRate > 0 && data.heartRate < 120) {
                                heartLevel = 2;
                            }else if (data.heartRate > 140) {
                                heartLevel = 1;
                            }else {
                                heartLevel = 0;
                            }
                        }
                        if (data.breathRate > 0 && data.breathRate < 40) {
                            breathLevel = 2;
                        }else if ((data.breathRate >= 40 && data.breathRate <= 45)
                                || data.breathRate <= 45) {
                            breathLevel = 0;
                        }else {
                            breathLevel = 1;
                        }
                    }else if (babyDays > 30 && babyDays <= 365) {
                        if (data.heartRate > 0 && data.heartRate < 80) {
                            heartHighWarn  = false;
                            heartLowWarn  = true;
                        }else if (data.heartRate > 140) {
                            heartHighWarn  = true;
                            heartLowWarn  = false;
                        }else {
                            heartHighWarn  = false;
                            heartLowWarn  = false;
                        }

                        if (data.heartRate != 0) {
                            if (data.heartRate > 0 && data.heartRate < 110) {
                                heartLevel = 2;
                            }else if (data.heartRate > 130) {
                                heartLevel = 1;
                            }else {
                                heartLevel = 0;
                            }
                        }

                        if (data.breathRate > 0 && data.breathRate < 30) {
                            breathLevel = 2;
                        }else if ((data.breathRate >= 30 && data.breathRate <= 40)
                                || data.breathRate <= 40) {
                            breathLevel = 0;
                        }else {
                            breathLevel = 1;
                        }

                    }else if (babyDays > 365 && babyDays <= 1095) {
                        if (data.heartRate > 0 && data.heartRate < 70) {
                            heartHighWarn  = false;
                            heartLowWarn  = true;
                        }else if (data.heartRate > 130) {
                            heartHighWarn  = true;
                            heartLowWarn  = false;
                        }else {
                            heartHighWarn  = false;
                            heartLowWarn  = false;
                        }

                        if (data.heartRate != 0) {
                            if (data.heartRate > 0 && data.heartRate < 100) {
                                heartLevel = 2;
                            }else if (data.heartRate > 120) {
                                heartLevel = 1;
                            }else {
                                heartLevel = 0;
                            }
                        }

                        if (data.breathRate > 0 && data.breathRate < 25) {
                            breathLevel = 2;
                        }else if ((data.breathRate >= 25 && data.breathRate <= 30)
                                || data.breathRate <= 30) {
                            breathLevel = 0;
                        }else {
                            breathLevel = 1;
                        }
                    }else {
                        //3岁后不监控。
                        health_hb = null;
                        return;
                    }
                    // Later rules override earlier ones: awake gives 2 and otherwise 1, then zero
                    // heart and breath or event status 5 give 0 (off the mattress).
                    if (data.wakeFlag == 1) {
                        sleepStatus = 2;//醒
                    }else {
                        sleepStatus = 1;//睡
                    }
                    if (data.heartRate == 0 && data.breathRate == 0) {
                        sleepStatus = 0;//离床
                    }

                    if (data.status == 5) {
                        sleepStatus = 0;//空状态
                    }

                    // Leaving sleep straight into awake pushes action "1.2" once; any frame that
                    // is not asleep clears the marker.
                    if (sleepStatus == 1) {
                        lastNotSleep = 1;
                    }else {
                        if (lastNotSleep == 1 && sleepStatus == 2) {
                            //醒来 通知一次
                            if (mattressConnected) {
                                PayLoad payLoad = new PayLoad();
                                payLoad.setMsgType("2");
                                payLoad.setBabyId(babyDeviceItem.getbBaby().getbBabyId());
                                BodyInfoPart bodyInfoPart = new BodyInfoPart();
                                bodyInfoPart.setAction("1.2");
                                bodyInfoPart.setBreathRate(data.breathRate);
                                bodyInfoPart.setHeartRate(data.heartRate);
                                payLoad.setBodyInfo(bodyInfoPart);
                                if (mattressConnected) {
                                    pushHealthException(JsonHelper.getJson(payLoad));
                                }
                            }
                        }
                        lastNotSleep = 0;
                    }
                    // Every thirteenth in-bed frame checks the event status; status 2 sets breath
                    // level 3 and pushes action "3.3", while status 3 only sets heart level 3.
                    if (sleepStatus != 0) {
                        if (mattressNotifyCycle == 12) {
                            if (data.status == 2) {//呼吸检测状态
                                breathLevel = 3;
                            }else if (data.status == 3) {
                                heartLevel = 3;
                            }
                            if ((breathLevel != 0) && (breathLevel == 3)) {
                                PayLoad payLoad = new PayLoad();
                                payLoad.setMsgType("2");
                                payLoad.setBabyId(babyDeviceItem.getbBaby().getbBabyId());
                                BodyInfoPart bodyInfoPart = new BodyInfoPart();
                                bodyInfoPart.setAction("3."+breathLevel);
                                bodyInfoPart.setBreathRate(data.breathRate);
                                bodyInfoPart.setHeartRate(data.heartRate);
                                payLoad.setBodyInfo(bodyInfoPart);
                                pushHealthException(JsonHelper.getJson(payLoad));
                            }
                            mattressNotifyCycle = 0;
                        }else {
                            mattressNotifyCycle++;
                        }
                    }

                    // Off the mattress the stored rates are zeroed even if the frame carried
                    // values.
                    if (sleepStatus == 0) {
                        heart = 0;
                        breath = 0;
                    }else {
                        heart = data.heartRate;
                        breath = data.breathRate;
                    }
                }

                //历史数据报告收集
                //心率 呼吸率 睡眠状态 心率等级 呼吸等级
                health_hb = heart+" "+breath+" "+sleepStatus+" "+heartLevel+" "+breathLevel;

                // Moving from in bed to off bed pushes action "1.0" once and writes the current
                // line to today's log straight away, outside the logger's cadence; a write failure
                // is rethrown as RuntimeException on the SDK callback thread.
                if (sleepStatus != 0) {
                    lastNotLiChuang = 1;
                }else {
                    if (lastNotLiChuang == 1 && sleepStatus == 0) {
                        //发送离床通知。
                        PayLoad payLoad = new PayLoad();
                        payLoad.setMsgType("2");
                        payLoad.setBabyId(babyDeviceItem.getbBaby().getbBabyId());
                        BodyInfoPart bodyInfoPart = new BodyInfoPart();
                        bodyInfoPart.setAction("1.0");
                        bodyInfoPart.setBreathRate(data.breathRate);
                        bodyInfoPart.setHeartRate(data.heartRate);
                        payLoad.setBodyInfo(bodyInfoPart);
                        pushHealthException(JsonHelper.getJson(payLoad));
                        try {
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                            SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm:ss");
                            String time = sdf.format(new Date());
                            File logBHFile = new File(EnvironmentShare.getHealthHBFileDir() + "/bh_" + time + "_"+babyDeviceItem.getbBaby().getbBabyId() + ".txt");
                                if (!logBHFile.exists()) {
                                    logBHFile.createNewFile();
                                }
                            FileWriter writer = null;
                            if (null == logBHFile) {
                                throw new IllegalStateException("logFile can not be null!");
                            }
                            if (StringUtils.isNotEmpty(health_hb)) {
                                writer = new FileWriter(logBHFile, true);
                                writer.write(sdf2.format(new Date())+" "+health_hb+"\n");
                                writer.flush();
                                writer.close();
                            }
                        } catch (IOException e) {
                            throw new RuntimeException(e);
                        }
                    }
                    lastNotLiChuang = 0;
                }
                // Normal levels log every 60 logger runs (5 minutes) and abnormal ones every 12 (1
                // minute); resetting the countdown makes the change take effect on the next run.
                if (heartLevel == 0 && breathLevel == 0) {
                    //正常状态降低记录频率
                    if (health_bh_readCycle != 59) {
                        health_bh_readCycle_counter = 0;
                    health_bh_readCycle = 59;
                }
                }else {
                    //异常状态提高记录频率
                    if (health_bh_readCycle != 11) {
                        health_bh_readCycle_counter = 0;
                    health_bh_readCycle = 11;
                }
                }
                mattress.setHeartRate(heart);//心率
                mattress.setBreathingRate(breath);//呼吸率
                mattress.setStatus(status);//事件
                //0 离床 1 睡眠 2 清醒
                mattress.setSleepStatus(sleepStatus);
                mattress.setStatusValue(data.statusValue);
                // Read by the logger to skip heart and breath lines while the baby is off the
                // mattress.
                lastSleepStatus = sleepStatus;
            }
        };
        // Appends raw samples to raw_<date>_<babyId>.bat (one file per day and baby) and forwards
        // live raw frames to the UI while refreshMattress is on.
        rawDataProCallback = new RawDataProCallback() {
            @Override
            public void proRawData(int []rawValueList) {
                    FileOutputStream fos = null;
                    String fileName = EnvironmentShare.getHealthRaw() + "/raw_" + DateUtil.getCurrentDate()+"_"+babyDeviceItem.getbBaby().getbBabyId() + ".bat";
                    try {
                        fos = new FileOutputStream(fileName, true);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    if (null == fos) {
                        return;
                    }
                    for (int i : rawValueList) {
                        short temp = (short) i;
                        // Each sample becomes three bytes: low byte, high byte and low nibble, so
                        // 0x1234 is written as 0x34, 0x12, 0x04.
                        byte[] bytes = {(byte) (temp & 0xff), (byte) (temp >> 8), (byte) (temp & 0xf)};
                        try {
                            fos.write(bytes);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
            }

            @Override
            public void onResult(Method m, Object result) {
                LogUtil.d(TAG, " handleRawData m:" + m + ",res:" + result);
            }

            @Override
            public void handleRawData(float[][] rawData) {
                // The arrays hold 10 rows; column 0 is sent as "xintiao" and column 1 as "huxi",
                // with setPackage keeping the broadcast inside this app.
                if (refreshMattress) {
                    float xintao[] = new float[10];
                    float huxi[] = new float[10];
                    for(int i = 0; i < rawData.length; i++){
                        xintao[i] = rawData[i][0];
                        huxi[i] = rawData[i][1];
                    }
                    Intent intent = new Intent(ACTION_REFRESH_DATA_MATTRESS);
                    intent.setPackage(getPackageName());
                    intent.putExtra("xintiao", xintao);
                    intent.putExtra("huxi", huxi);
                    intent.putExtra("data", bodyInfo);
                    sendBroadcast(intent);
                }
            }
        };

        // Forwards firmware upgrade progress as ACTION_DEVICE_BLE_UPGRADE_PROGRESS with the value
        // under "data".
        upgradeCallback = new UpgradeCallback() {
            @Override
            public void onUpgrade(int progress) {
                LogUtil.d(TAG, " onUpgrade progress:" + progress);
                Intent intent = new Intent(ACTION_DEVICE_BLE_UPGRADE_PROGRESS);
                intent.putExtra("data", progress);
                sendBroadcast(intent);
            }

            @Override
            public void onResult(Method m, Object result) {
            }
        };
    }

    /**
     * @des 查询汇总信息
     */
    void querySummary() {
        Calendar calendar = Calendar.getInstance();
        int endSeconds = (int) (calendar.getTimeInMillis() / 1000);
        calendar.add(Calendar.DATE,-100);
        int startSeconds = (int) (calendar.getTimeInMillis() / 1000);
        pillowHelper.queryHistorySummary(startSeconds, endSeconds, resultCallback);
    }

    /**
     * @des 查询详情信息
     */
    void queryDetail() {
        pillowHelper.queryHistoryDetail(summary, resultCallback);
    }

    /**
     * @des 睡眠数据分析
     */
    void analysisSleepData() {

        if (summary == null || detail == null) {
            return;
        }

        int granularity = 1;//粒度 1分钟
        int staticPoint = 60;//静止值数组容量
        // Time zone hours become seconds, so 5.5 becomes 19800.
        int timeZone = (int) (summary.timezone * 60.0f * 60.0f);

        SleepAnalysis_Out analysisOut = SleepHelperJni.analysis(summary.startTime,//开始时间
                timeZone,//时区
                granularity,//粒度
                staticPoint,//静止值数组的大小
                summary.recordCount,//数据的条数。
                detail.breathRate,//呼吸率数据
                detail.heartRate,//心率数据。
                detail.status,//状态数据。
                detail.statusValue//状态值。
        );
        short score = -1;
        if (analysisOut != null) {
            score = analysisOut.sleepScore;
            // bodyInfo must still hold a mattress object here; the score is not stored anywhere.
            bodyInfo.getMattress().setMdSleepAllTime(analysisOut.mdSleepAllTime);
        }
        LogUtil.showMsg(TAG + " analysis score:" + score);
    }

    public static final String ACTION_REFRESH_DATA_MATTRESS = "ACTION_REFRESH_DATA_MATTRESS";//刷新数据广播;
    /**
     * Received by CommandReceiver with the boolean extra "refreshMattress".
     */
    public static final String ACTION_REFRESH_MATTRESS = "ACTION_REFRESH_MATTRESS";//单独开启床垫的实时数据刷新。
    /**
     * Received with a serialized BabyDeviceItem under "data".
     */
    public static final String ACTION_DEVICE_CONFIG_UPDATE = "ACTION_DEVICE_CONFIG_UPDATE";
    public static final String ACTION_DEVICE_BLE_UPGRADE = "ACTION_DEVICE_BLE_UPGRADE";
    public static final String ACTION_DEVICE_BLE_UPGRADE_PROGRESS = "ACTION_DEVICE_BLE_UPGRADE_PROGRESS";
    public static final String ACTION_DEVICE_DATA_SYNC = "ACTION_DEVICE_DATA_SYNC";
    public static final String ACTION_FILEUPLOAD_AUDIO = "ACTION_FILEUPLOAD_AUDIO";
    public static final String ACTION_FILEUPLOAD_VIDEO = "ACTION_FILEUPLOAD_VIDEO";
    public static final String ACTION_FILEUPLOAD_PICTURE = "ACTION_FILEUPLOAD_PICTURE";
    /**
     * Broadcast after the mattress confirms that collection stopped.
     */
    public static final String ACTION_DEVICE_MATTRESS_COLLECT_STATUS = "ACTION_DEVICE_MATTRESS_COLLECT_STATUS";
    /**
     * 准备返回的Intent
     */
    private PendingIntent updatePendingIntent = null;

    /**
     * Sent as the mattress login id; replaced by the baby id when a device config is known.
     */
    public int userId = 1;//登录用户Id
    /**
     * 1 after an asleep frame, reset when not asleep, so the wake push fires only on a
     * sleep-to-awake change.
     */
    int lastNotSleep = 0;
    /**
     * 1 while in bed, so the off-bed push fires only on the change to off bed.
     */
    int lastNotLiChuang = 0;

    boolean shouldConnect = true;
    int shouldConnectCounter = 60*30;
    /**
     * 数据回调
     */
    private RealtimeDataCallback realtimeDataCallback;
    private RawDataProCallback rawDataProCallback;
    private ResultCallback resultCallback = null;
    private UpgradeCallback upgradeCallback;
    /**
     * 蓝牙床垫
     */
    private PillowHelper pillowHelper;

    /**
     * 床垫监测数据汇总
     */
    private Summary summary;
    /**
     * 床垫监测数据详情
     */
    private Detail detail;
    /**
     * Set from ACTION_REFRESH_MATTRESS; handleRawData forwards frames only while true.
     */
    private boolean refreshMattress = false;

    /**
     * 蓝牙状态监听
     */
    private BleStateChangedListener bleStateChangedListener;
    /**
     * Reflects the last adapter on or off broadcast, or true after checkBleEnv finds an adapter.
     */
    boolean bleEnable = false;
    private BroadcastReceiver lowPowerReceiver;

    /**
     * 设备监测状态
     */
    boolean mattressCollectStatus = true;

    /**
     * Counts in-bed frames toward the every-thirteenth event check.
     */
    int mattressNotifyCycle = 0;

    /**
     * Tick counters of the one-second task: with these start values the first device poll comes on
     * tick 6, the first mattress power read on the fourth poll, and the first reconnect check on
     * tick 21.
     */
    int readCycle = 5;
    int refreshCycle = 3;
    int bleConnectCycle = 20;
    int bleConnectCount = 20;
    int dataRefreshCycle = 2;
    /**
     * Starts at 3600, so the first data-sync broadcast is about an hour after the first
     * startRefresh.
     */
    int dataSyncCycle = 3600;
    //生命体征警告周期
    int heartWarnCycle = 0;
    /**
     * Tick counters for the throttled breath and heart pushes.
     */
    int breathWarnCycle = 0;
    /**
     * Warning flags set by handleRealtimeData and read by the timer task, which pushes while they
     * stay set.
     */
    boolean heartHighWarn = false;
    boolean heartLowWarn = false;
    boolean breathHighWarn = false;
    boolean breathLowWarn = false;

    // 写入监测记录
    String health_hb = null;
    /**
     * Latest formatted readings for the logger; null means there is nothing to write.
     */
    String health_th = null;
    String health_t = null;

    /**
     * 蓝牙体温、尿湿设备扫描
     */
    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
            // Unnamed advertisers are ignored.
            final String device_name = device.getName();
            final String device_addr = device.getAddress();

            if (StringUtils.isEmpty(device_name)) return;
            // Names starting with T are taken as thermometers and H as wetness sensors; each is
            // connected only if its address equals the configured MAC.
            if (device_name.startsWith("T") || device_name.startsWith("H")) {
                //判断设备是否已经配置
                if (null == babyDeviceItem) return;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (device_name.startsWith("T")) {
                            if (null == babyDeviceItem.geteThermometer()) return;
                            String mac = babyDeviceItem.geteThermometer().getMacAddress();
                            if (!StringUtils.isNotEmpty(mac)) return;
                            // The configured MAC is upper-cased because Android reports device
                            // addresses in upper case.
                            String macAddress = mac.toUpperCase();
                            if (device_addr.equals(macAddress)) {
                                BleDevice bleDevice = new BleDevice();
                                bleDevice.address = device_addr;
                                bleDevice.deviceName = device_name;
                                bleDevice.deviceId = device_name;
                                Intent intent_disconnect = new Intent(ACTION_BLE_REQUEST_CONNECT);
                                intent_disconnect.putExtra("bleDevice", bleDevice);
                                intent_disconnect.putExtra("deviceType", 2);
                                sendBroadcast(intent_disconnect);
                            }
                        }else if (device_name.startsWith("H")) {
                            if (null == babyDeviceItem.geteWetInstrument()) return;
                            String mac = babyDeviceItem.geteWetInstrument().getMacAddress();
                            if (!StringUtils.isNotEmpty(mac)) return;
                            final String macAddress = mac.toUpperCase();
                            if (device_addr.equals(macAddress)) {
                                BleDevice bleDevice = new BleDevice();
                                bleDevice.address = device_addr;
                                bleDevice.deviceName = device_name;
                                bleDevice.deviceId = device_name;
                                Intent intent_disconnect = new Intent(ACTION_BLE_REQUEST_CONNECT);
                                intent_disconnect.putExtra("bleDevice", bleDevice);
                                intent_disconnect.putExtra("deviceType", 3);
                                sendBroadcast(intent_disconnect);
                            }
                        }
                    }
                });
            }
        }
    };

    /**
     * Device records for the current or pending connection of each kind; set by connect requests
     * and cleared on disconnect, and parseData and the GATT callback identify devices by comparing
     * MACs with them.
     */
    BleDevice ble_niaoshi;
    BleDevice ble_tiwen;
    BleDevice ble_mattress;
    /**
     * 蓝牙连接
     */
    BluetoothGattCallback bluetoothGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            super.onConnectionStateChange(gatt, status, newState);
            // One callback serves both GATT devices, so the remote address decides which device an
            // event belongs to.
            final String so_mac = gatt.getDevice().getAddress();
            // On connect, service discovery is started, the device's flag and last address are
            // recorded, a connected broadcast is sent and the timer is restarted.
            if (newState == BluetoothGatt.STATE_CONNECTED) {
                //连接成功，去搜索服务
                gatt.discoverServices();
                Intent intent = new Intent(ACTION_BLE_CONNECTED);
                if (ble_tiwen != null && so_mac.equals(ble_tiwen.address)) {
                    tiwenConnected = true;
                    tiwen_address = so_mac;
                    intent.putExtra("deviceType", 2);
                }
                if (ble_niaoshi != null && so_mac.equals(ble_niaoshi.address)) {
                    niaoshiConnected = true;
                    niaoshi_address = so_mac;
                    intent.putExtra("deviceType", 3);
                }
                sendBroadcast(intent);
                //开启数据刷新状态
                startRefresh();
            }else if (newState == BluetoothGatt.STATE_DISCONNECTED) {
                //连接断开
                if (ble_tiwen != null && so_mac.equals(ble_tiwen.address)) {
                    // On disconnect, each device whose record matches is cleared and announced,
                    // and the reconnect check is brought forward to about six seconds.
                    tiwenConnected = false;
                    health_t = null;
                    bodyInfo.setTiwen(null);
                    ble_tiwen = null;
                    Intent intent = new Intent(ACTION_BLE_DISCONNECTED);
                    intent.putExtra("deviceType", 2);
                    sendBroadcast(intent);
                }
                if (ble_niaoshi != null && so_mac.equals(ble_niaoshi.address)) {
                    niaoshiConnected = false;
                    health_th = null;
                    bodyInfo.setNiaoshi(null);
                    ble_niaoshi = null;
                    Intent intent = new Intent(ACTION_BLE_DISCONNECTED);
                    intent.putExtra("deviceType", 3);
                    sendBroadcast(intent);
                }
                if ((ble_mattress != null && so_mac.equals(ble_mattress.address))) {
                    health_hb = null;
                    mattressConnected = false;
                    bodyInfo.setMattress(null);
                    ble_mattress = null;
                    Intent intent = new Intent(ACTION_BLE_DISCONNECTED);
                    intent.putExtra("deviceType", 1);
                    sendBroadcast(intent);
                }
                bleConnectCount = 5;
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);
            // Turns on notifications for the fff4 characteristic and then sends the device's first
            // command, so data arrives without waiting for the timer's next poll.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                BluetoothGattService service = gatt.getService(UUID.fromString(UUID_SERVICE));
                if(null != service) {
                    BluetoothGattCharacteristic characteristic = service.getCharacteristic(UUID.fromString(UUID_DATA_NOTIFY));
                    //使能 指定uuid的特征的通知
                    if(null != characteristic && (characteristic.getProperties() | BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
                        gatt.setCharacteristicNotification(characteristic, true);
                        List<BluetoothGattDescriptor> descriptors = characteristic.getDescriptors();
                        // Each descriptor of the characteristic gets the enable-notification
                        // value; setCharacteristicNotification alone only affects local delivery.
                        for (BluetoothGattDescriptor descriptor : descriptors) {
                            if (null != descriptor) {
                            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                            boolean suc = gatt.writeDescriptor(descriptor);
                            Log.i(TAG, "set notify suceess: --->" + suc);
                            }
                        }
                    }

                    // The thermometer gets "a1b3" and the wetness sensor "a1b6", the same commands
                    // the timer sends on each poll.
                    final String so_mac = gatt.getDevice().getAddress();
                    if (null != ble_tiwen && so_mac.equals(ble_tiwen.address)) {
                        writeCharacterData(gatt, "a1b3");
                    }else if (null != ble_niaoshi && so_mac.equals(ble_niaoshi.address)) {
                        writeCharacterData(gatt, "a1b6");
                    }
                }
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicRead(gatt, characteristic, status);
            //数据可通过 characteristic.getValue()得到  val是byte[]
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);
            // Bytes become upper-case hex without separators, so {0x5A, 0x24, 0x32} becomes
            // "5A2432", then go to parseData through the ACTION_BLE_DATA broadcast.
            byte[] val = characteristic.getValue();
            if(null != val && val.length > 0){
                StringBuilder stringBuilder = new StringBuilder(val.length);
                for(byte byteChar : val)
                    stringBuilder.append(String.format("%02X ", byteChar));
                String hexStr = stringBuilder.toString().replace(" ","").trim();
                String so_mac = gatt.getDevice().getAddress();
                Intent intent = new Intent(ACTION_BLE_DATA);
                intent.putExtra("mac", so_mac);
                intent.putExtra("hexStr", hexStr);
                sendBroadcast(intent);
            }
        }
    };

    /**
     * Scans for the configured mattress through PillowHelper and connects to the first device
     * whose dash-free name equals the dash-free onlyMark.
     */
    private BleScanListener bleScanListener = new BleScanListener() {
        boolean  find = false;

        @Override
        public void onBleScanStart() {
            find = false;
        }

        @Override
        public void onBleScan(BleDevice bleDevice) {
            // After a match, any further result just stops the scan again.
            if(find){
                pillowHelper.stopScan();
                return ;
            }
            //匹配设备管理
            if(bleDevice.deviceName.startsWith("P")){
                if (null == babyDeviceItem) return;
                String devicename = bleDevice.deviceName;
                String eonlymark = babyDeviceItem.geteMattress().getOnlyMark();
                while (devicename.contains("-")) {
                    devicename = devicename.replace("-", "");
                }
                while (eonlymark.contains("-")) {
                    eonlymark = eonlymark.replace("-", "");
                }
                if (devicename.equals(eonlymark)) {
                    find = true;
                    ble_mattress = bleDevice;
                    // The scan is stopped before connecting; CONNECT_DEVICE then continues the
                    // setup chain in resultCallback.
                    pillowHelper.stopScan();
                    pillowHelper.connDevice(bleDevice, resultCallback);
                }
            }

        }

        @Override
        public void onBleScanFinish() {
        }
    };

    /**
     * The given device is not used directly; the mattress is found by scanning and matching its
     * name.
     */
    void connectMattress(BleDevice bleDevice) {
        pillowHelper.scanBleDevice(bleScanListener);
    }

    /*
     * @des  检查环境信息
     * 蓝牙使能
     */
    public void checkBleEnv() {
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            ToastAlert.showMsg("不支持ble");
        }else {
            BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            bluetoothAdapter = bluetoothManager.getAdapter();
            if(null == bluetoothAdapter) {
                ToastAlert.showMsg("蓝牙未开启");
            }else{
                bleEnable = true;
            }
        }
    }

}
