/*
 * Runs every exchange between the app and one pillow device over Bluetooth LE, as a singleton. It
 * scans for matching advertisements, connects over GATT, finds one write characteristic and one
 * notify characteristic, and switches on notifications. Each command is built as a DataPacket,
 * written in 20-byte pieces, and answered through a blocking queue that sendPacket drains,
 * matching replies by head sequence. Notification bytes are put back together into packets in the
 * GATT callback. Reports with head type 1 go straight to the realtime, raw-data or low-power
 * handlers; every other packet is queued as a reply. Public commands run on fresh threads and
 * report through ResultCallback, and each one first needs mConnectState to be STATE_CONNECTED.
 */
package com.renledex.pillowsdk.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.renledex.pillowsdk.bluetooth.DataPacket.BasePacket;
import com.renledex.pillowsdk.bluetooth.DataPacket.DeviceStatus.DeviceStatusItem;
import com.renledex.pillowsdk.bluetooth.DataPacket.HistoryQuery;
import com.renledex.pillowsdk.bluetooth.DataPacket.HistorySummary;
import com.renledex.pillowsdk.bluetooth.DataPacket.MsgDeviceStatusReport;
import com.renledex.pillowsdk.bluetooth.DataPacket.MsgDeviceVersionResponse;
import com.renledex.pillowsdk.bluetooth.DataPacket.MsgGetDevicePowerStatusResponse;
import com.renledex.pillowsdk.bluetooth.DataPacket.MsgGetDeviceProductInfo;
import com.renledex.pillowsdk.bluetooth.DataPacket.MsgGetSamplingResponse;
import com.renledex.pillowsdk.bluetooth.DataPacket.MsgHistoryDownRequest;
import com.renledex.pillowsdk.bluetooth.DataPacket.MsgHistoryDownResponse;
import com.renledex.pillowsdk.bluetooth.DataPacket.MsgHistoryQueryRequest;
import com.renledex.pillowsdk.bluetooth.DataPacket.MsgHistoryQueryResponse;
import com.renledex.pillowsdk.bluetooth.DataPacket.MsgLoginRequest;
import com.renledex.pillowsdk.bluetooth.DataPacket.MsgLoginResponse;
import com.renledex.pillowsdk.bluetooth.DataPacket.MsgLogoutRequest;
import com.renledex.pillowsdk.bluetooth.DataPacket.MsgNoticeReport;
import com.renledex.pillowsdk.bluetooth.DataPacket.MsgNoticeReport.NoticeItem;
import com.renledex.pillowsdk.bluetooth.DataPacket.MsgRawDataResponse;
import com.renledex.pillowsdk.bluetooth.DataPacket.MsgRealUpReport;
import com.renledex.pillowsdk.bluetooth.DataPacket.MsgResultCodeResponse;
import com.renledex.pillowsdk.bluetooth.DataPacket.MsgSetAlarmTimePacket;
import com.renledex.pillowsdk.bluetooth.DataPacket.MsgSetSamplingRequest;
import com.renledex.pillowsdk.bluetooth.DataPacket.MsgSetSleepRemindRequest;
import com.renledex.pillowsdk.bluetooth.DataPacket.MsgUpgradeRequest;
import com.renledex.pillowsdk.bluetooth.DataPacket.MsgUpgradeResponse;
import com.renledex.pillowsdk.bluetooth.DataPacket.PacketBody;
import com.renledex.pillowsdk.bluetooth.DataPacket.PacketHead;
import com.renledex.pillowsdk.bluetooth.DataPacket.StructureDesc;
import com.renledex.pillowsdk.bluetooth.DataPacket.StructureDesc.FieldDesc;
import com.renledex.pillowsdk.bluetooth.DataPacket.UpdateDetail;
import com.renledex.pillowsdk.bluetooth.DataPacket.UpdateSummary;
import com.renledex.pillowsdk.bluetooth.DataPacket.Version;
import com.renledex.pillowsdk.domain.BleDevice;
import com.renledex.pillowsdk.domain.Detail;
import com.renledex.pillowsdk.domain.RealTimeData;
import com.renledex.pillowsdk.domain.Summary;
import com.renledex.pillowsdk.interfs.BleScanListener;
import com.renledex.pillowsdk.interfs.BleStateChangedListener;
import com.renledex.pillowsdk.interfs.Method;
import com.renledex.pillowsdk.interfs.RawDataCallback;
import com.renledex.pillowsdk.interfs.RawDataProCallback;
import com.renledex.pillowsdk.interfs.RealtimeDataCallback;
import com.renledex.pillowsdk.interfs.ResultCallback;
import com.renledex.pillowsdk.interfs.UpgradeCallback;
import com.renledex.pillowsdk.util.SleepUtil;
import com.renledex.xiangshui.jni.AlgorithmUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * 枕头操作类
 *
 */
public class PillowHelper {
	
	/**
	 * Created once by getInstance under mLock and never replaced, so every caller shares the same
	 * connection state and queues.
	 */
	private static PillowHelper instance;	//单例
	
	/**
	 * Comes from the first getInstance call only; later calls ignore their context. Used for
	 * system services, the package manager, connectGatt and low-power broadcasts.
	 */
	private Context mContext;	//上下文引用
	private BluetoothAdapter mBluetoothAdapter;

	/**
	 * These three values equal BluetoothProfile's DISCONNECTED, CONNECTING and CONNECTED, so
	 * onConnectionStateChange can pass newState straight to the listeners.
	 */
	public static final int STATE_DISCONNECTED = 0;	//蓝牙已断开
	public static final int STATE_CONNECTING = 1;	//正在连接蓝牙
	public static final int STATE_CONNECTED = 2;	//蓝牙已连接
	
	/**
	 * Broadcast with no extras whenever a device status report holds an item of type 1.
	 */
	public static final String ACTION_LOW_POWER = "com.renledex.pillowsdk.Device_LowPower";	//低电量广播
	
	/**
	 * Written by connDevice, disconnect and the GATT callbacks, and read through checkConnect by
	 * every device command and by the write loop in sendPacket.
	 */
	private int mConnectState = STATE_DISCONNECTED;	//蓝牙连接状态

	/**
	 * Write service and characteristic, then notify service and characteristic;
	 * onServicesDiscovered drops the connection if any of the four is missing.
	 */
	private static final UUID BLE_WRITE_SERVER_UUID = UUID.fromString("0000ffe5-0000-1000-8000-00805f9b34fb");
	private static final UUID BLE_WRITE_UUID = UUID.fromString("0000ffe9-0000-1000-8000-00805f9b34fb");
	private static final UUID BLE_NOTIFY_SERVER_UUID = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
	private static final UUID BLE_NOTIFY_UUID = UUID.fromString("0000ffe4-0000-1000-8000-00805f9b34fb");
    /**
     * Standard Client Characteristic Configuration descriptor, written to switch on notifications
     * from gcNotify.
     */
    private static final UUID NOTIFY_DESCRIPTOR_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
	
	/**
	 * Guarded by synchronizing on the list itself; onBleStateChanged notifies a copy.
	 */
	private ArrayList<BleStateChangedListener> bleStateListeners = new ArrayList<BleStateChangedListener>();	//蓝牙状态改变监听器(可能会同时存在两个以上的对象)
	
	/**
	 * scanBleDevice(listener) passes the literal 6000, which equals this value.
	 */
	private final static int SCAN_PERIOD = 6000;
	/**
	 * Milliseconds allowed from connectGatt until services are discovered; if they are not,
	 * connectTimeoutTask drops the connection and reports false.
	 */
	private final static int CONNECT_TIMEOUT = 20000;
	/**
	 * Bound to the Looper of the thread that first calls getInstance; used only to post
	 * stopScanTask and connectTimeoutTask after a delay.
	 */
	private final Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};
	private final Runnable stopScanTask = new Runnable() {
		@Override
		public void run() {
			stopScan();
		}
	};
	
	/**
	 * Stops a second scan from starting while one runs; set on the scan thread and cleared on the
	 * stop thread.
	 */
	private boolean mScanning;	//是否正在扫描蓝牙设备
	
	/**
	 * Only one scan listener exists. Each scanBleDevice call replaces it, so connDevice(callback)
	 * overrides any listener the app set before.
	 */
	private BleScanListener bleScanListener;	//蓝牙扫描监听器
	
	/**
	 * Set by connDevice and cleared by disconnect; the GATT callbacks ignore events from any other
	 * gatt object.
	 */
	private BluetoothGatt mBluetoothGatt;
	private BluetoothGattCharacteristic gcWrite;
	private BluetoothGattCharacteristic gcNotify;

	/**
	 * Holds assembled packets that are not type-1 reports. Filled by onCharacteristicChanged and
	 * drained by sendPacket; with 100 entries waiting, offer drops further packets.
	 */
	private static final BlockingQueue<DataPacket> receivePacketQueue = new LinkedBlockingQueue<DataPacket>(100);	//接收的数据包队列
	/**
	 * Receive-side assembly state: the packet being parsed and a buffer sized from its header
	 * length.
	 */
	private DataPacket packet;	//数据包
	private ByteBuffer msgBuffer;	//消息体

	/**
	 * Set by seeRealtimeData or seeRawData before the device answers, and kept even when the
	 * request fails or the stream is closed.
	 */
	private RealtimeDataCallback realtimeDataCallback;	//实时反馈接口
	private RawDataCallback rawDataCallback;	//原始数据接口

	/**
	 * Passed to AlgorithmUtils.filterParse with each raw sample batch.
	 */
	private static int controlFlag = 0;

	/**
	 * Zero-length array used only as the monitor for creating the singleton.
	 */
	private static final byte[] mLock = new byte[0];

	
	/**
	 * 构造函数
	 * @param context
	 */
	private PillowHelper(Context context) {
		mContext = context;

		// BluetoothManager.getAdapter returns null on hardware without Bluetooth, which is why
		// isBluetoothOpen and openBluetooth check for null.
		BluetoothManager mBluetoothManager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
		mBluetoothAdapter = mBluetoothManager.getAdapter();
	}
	
	
	/**
	 * 获取实例
	 * @param context
	 * @return
	 */
	public static PillowHelper getInstance(Context context) {
		// Double-checked locking: the lock is taken only while no instance exists yet.
		if(instance == null) {
			synchronized (mLock) {
				if(instance == null) {
					instance = new PillowHelper(context);
				}
			}
		}
		return instance;
	}
	
	/**
	 * 设备是否支持蓝牙LE
	 * @return
	 */
	public boolean isSupportBle() {
		PackageManager pm = mContext.getPackageManager();
		return pm.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
	}
	
	
	/**
	 * 检测蓝牙是否打开
	 * @return
	 */
	public boolean isBluetoothOpen() {
		// False if the device has no adapter at all.
		return (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled());
	}
	
	/**
	 * 打开蓝牙(异步)
	 */
	public void openBluetooth() {
		if(!isBluetoothOpen() && mBluetoothAdapter != null) {
			// enable() starts the radio and returns before it is on, so isBluetoothOpen can still
			// be false right after this call.
			mBluetoothAdapter.enable();
		}
	}
	
	/**
	 * 获取蓝牙连接状态
	 * @return
	 */
	public int getConnectState() {
		return mConnectState;
	}
	
	/**
	 * 添加蓝牙状态监听器
	 * @param listener
	 */
	public void addBleStateChangedListener(BleStateChangedListener listener) {
		if(listener == null) {
			return;
		}
		
		// contains() keeps one entry per listener, so adding the same listener twice does not
		// cause two callbacks.
		synchronized (bleStateListeners) {
			if(!bleStateListeners.contains(listener)) {
				bleStateListeners.add(listener);
			}
		}
	}
	
	/**
	 * 移除蓝牙状态监听器
	 * @param listener
	 */
	public void removeBleStateChangedListener(BleStateChangedListener listener) {
		synchronized (bleStateListeners) {
			bleStateListeners.remove(listener);
		}
	}
	
	/**
	 * 通知所有蓝牙状态监听器
	 * @param connectionState
	 */
	private void onBleStateChanged(int connectionState) {
		ArrayList<BleStateChangedListener> listeners;
		synchronized (bleStateListeners) {
			// Notifying a snapshot lets a listener remove itself, or add another, during
			// onStateChanged without a ConcurrentModificationException.
			listeners = new ArrayList<BleStateChangedListener>(bleStateListeners);
		}
		for(BleStateChangedListener listener : listeners) {
			listener.onStateChanged(connectionState);
		}
	}
	
	/**
	 * 检测蓝牙是否连接
	 * @return
	 */
	private boolean checkConnect() {
		return (getConnectState() == STATE_CONNECTED);
	}
	
	/**
	 * 开始扫描蓝牙设备(6秒后自动停止)
	 * @param listener
	 */
	public void scanBleDevice(BleScanListener listener) {
		// Replaces any earlier listener; results then reach only this one.
		bleScanListener = listener;
		scanBleDevice(6000);
	}
	
	
	/**
	 * 扫描蓝牙设备
	 * @param interval 扫描时长
	 */
	@SuppressWarnings("deprecation")
	private void scanBleDevice(final int interval) {
		// Scanning starts on a worker thread, so listener callbacks arrive there or on the scan
		// callback thread, not on the caller's thread.
		new Thread() {
			public void run() {
				// With Bluetooth off the listener gets onBleScanFinish and never onBleScanStart;
				// for connDevice(callback) this means connecting with a null device, which reports
				// false.
				if(!isBluetoothOpen()) {
					if(bleScanListener != null) {
						bleScanListener.onBleScanFinish();
					}
				} else {
					// A call made while a scan runs does nothing and raises no callback, but the
					// new listener has already been stored.
					if (!mScanning) {
						//开始扫描
						
						mScanning = true;
						if(bleScanListener != null) {
							bleScanListener.onBleScanStart();
						}
						// The stop task is posted before scanning starts, so a scan always ends
						// after interval ms even if nothing is found.
						handler.postDelayed(stopScanTask, interval);
						mBluetoothAdapter.startLeScan(mLeScanCallback);
					}
				}
			}
		}.start();
	}

	public void stopScan() {
		// Runs on its own thread; onBleScanFinish fires only if a scan was running, so a second
		// stop or a late timeout does nothing.
		new Thread() {
			@SuppressWarnings("deprecation")
			@Override
			public void run() {
				if (mScanning) {
					mScanning = false;
					// 停止扫描
					handler.removeCallbacks(stopScanTask);
					mBluetoothAdapter.stopLeScan(mLeScanCallback);
					
					if(bleScanListener != null) {
						bleScanListener.onBleScanFinish();
					}
				}
			}
		}.start();

	}

	/*
	 * 执行结果回调
	 */
	private void callbackResult(Method method, Object resultObj, ResultCallback resultCallback) {
		if(resultCallback != null) {
			resultCallback.onResult(method, resultObj);
		}
	}
	
	/*
	 * 执行实时反馈回调
	 */
	private void callbackRealtimeData(RealTimeData data) {
		if(realtimeDataCallback != null) {
			realtimeDataCallback.handleRealtimeData(data);
		}
	}
	
	/*
	 * 执行原始数据回调
	 */
	private void callbackRawData(int[] values) {
		if(rawDataCallback != null) {
			int dimention = 3;	//数据维度
			// filterParse gives five floats per input sample; each output row takes them as {1, 0,
			// 4}, e.g. sample 2 uses raw[11], raw[10], raw[14].
			float[] raw = AlgorithmUtils.filterParse(values, controlFlag);
			float[][] data = new float[values.length][dimention];
			for(int i = 0; i < values.length; ++i) {
				float[] segment = new float[dimention];
				segment[0] = raw[i*5+1];
				segment[1] = raw[i*5];
				segment[2] = raw[i*5+4];
				data[i] = segment;
			}

			rawDataCallback.handleRawData(data);

			// A RawDataProCallback also gets the unfiltered values, after the filtered rows.
			if (rawDataCallback instanceof RawDataProCallback) {
				RawDataProCallback rawDataProCallback = (RawDataProCallback) rawDataCallback;
				rawDataProCallback.proRawData(values);
			}
		}
	}

	/**
	 * 连接设备(自动搜索)
	 * @param connectCB
	 */
	public void connDevice(final ResultCallback connectCB) {
		//扫描蓝牙设备
		scanBleDevice(new BleScanListener() {
			
			// Holds the last matching device seen; it stays null if the scan ends without a match.
			BleDevice bleDevice = null;
			@Override
			public void onBleScanStart() {
				
			}

			@Override
			public void onBleScanFinish() {
				// Runs once per scan, whether stopScan was called by a match or by the timeout; a
				// null device makes connDevice report false.
				connDevice(bleDevice, connectCB);
			}

			@Override
			public void onBleScan(BleDevice device) {
				// Stopping happens on another thread, so a further match in that gap can overwrite
				// bleDevice before the connect starts.
				bleDevice = device;
				stopScan();
			}
		});
	}

	/**
	 * 连接设备
	 * @param device
	 * @param callback 连接结果回调
	 */
	public void connDevice(BleDevice device, ResultCallback callback) {
		// A missing device or Bluetooth switched off fails at once, before any state changes.
		if(device == null || !isBluetoothOpen()) {
			callbackResult(Method.CONNECT_DEVICE, false, callback);
			return;
		}
		
		// Already connected counts as success, even if the connection is to a different device.
		if(mConnectState == STATE_CONNECTED) {
			callbackResult(Method.CONNECT_DEVICE, true, callback);
			return;
		}
		
		// A call made while a connect is running returns with no callback at all; only the first
		// caller's callback is stored.
		if(mConnectState == STATE_CONNECTING) {
			return;
		}

		// Kept in a field because the result arrives later, from onServicesDiscovered or from
		// connectTimeoutTask.
		connectCB = callback;
		
		// Listeners hear CONNECTING before the timeout is armed and before connectGatt is called.
		mConnectState = STATE_CONNECTING;
		onBleStateChanged(mConnectState);
		
		//连接超时
		handler.postDelayed(connectTimeoutTask, CONNECT_TIMEOUT);
		final BluetoothDevice bluetoothDevice = mBluetoothAdapter.getRemoteDevice(device.address);
		// autoConnect is false, so Android tries a direct connection once and does not keep
		// retrying in the background.
		mBluetoothGatt = bluetoothDevice.connectGatt(mContext, false, mGattCallback);
	}
	
	//连接超时
	private ResultCallback connectCB = null;
	/**
	 * Fires CONNECT_TIMEOUT ms after connDevice unless onServicesDiscovered removes it; it drops
	 * the connection and reports false.
	 */
	private Runnable connectTimeoutTask = new Runnable() {
		@Override
		public void run() {
			disconnect();
			callbackResult(Method.CONNECT_DEVICE, false, connectCB);
		}
	};

	/**
	 * 登录设备
	 * @param bleDevice
	 * @param memberId
	 * @param callback 登录结果回调
	 */
	public void loginDevice(final BleDevice bleDevice, final int memberId, final ResultCallback callback) {
		// Login needs a device, a positive member id and a live connection; otherwise it fails at
		// once on the caller's thread.
		if(bleDevice == null || memberId <= 0 || !checkConnect()) {
			callbackResult(Method.LOGIN, false, callback);
			return;
		}
		
		new Thread() {
			public void run() {
				boolean result = true;
				// Current Unix time in seconds, cut to int and sent as the device's sync time.
				int syncTime = (int) (System.currentTimeMillis() / 1000 & 0xFFFFFFFF);
				// Describes two 4-byte fields: type 2 carries the member id and type 3 the
				// timezone offset.
				StructureDesc structureDesc = new StructureDesc(new FieldDesc[] {
						new FieldDesc((byte) 2, (byte)4),
						new FieldDesc((byte) 3, (byte)4),
				});
				Object[] structureInfos = new Object[structureDesc.descs.length];
				for (int i = 0; i < structureInfos.length; i++) {
					switch (structureDesc.descs[i].type) {
					case 2:	// 用户ID
						structureInfos[i] = memberId;
						break;
					case 3:	// 时区(秒)
						// Timezone hours become seconds: an offset of 8 gives 8 * 3600 = 28800.
						structureInfos[i] = (int) (SleepUtil.getTimeZone() * 60 * 60);
						break;
					default:
						break;
					}
				}
				// The device id string is sent as bytes in the platform default charset.
				byte[] nopeBytes = bleDevice.deviceId.getBytes();
				MsgLoginRequest requestPacket = new MsgLoginRequest(nopeBytes, 
						syncTime, structureDesc, structureInfos);
				// Up to six attempts with a 20 ms pause after each failure; only a reply with
				// retCode 0 counts as success.
				for (int i = 0; i < 6; i++) {
					MsgLoginResponse responsePacket = null;
					responsePacket = (MsgLoginResponse) 
					sendPacket((byte) 2, (byte) 0, requestPacket);
					if (responsePacket != null && responsePacket.retCode == 0) {
						break;	// 发送成功
					} else {
						SystemClock.sleep(20);
						if (i == 5) {
							result = false;
						}
					}
				}
				
				// A failed login drops the GATT link, so the caller must connect again before
				// retrying.
				if(!result) {
					disconnect();
				}
				callbackResult(Method.LOGIN, result, callback);
			}
		}.start();
	}

	/**
	 * 断开设备
	 */
	public void disconnect() {
		if (mBluetoothGatt != null) {
			// Closes the GATT client and clears it; listeners are not notified from here, only
			// from the GATT callbacks.
			mBluetoothGatt.close();
			mBluetoothGatt.disconnect();
			mBluetoothGatt = null;
		}

		// Also set when no gatt existed, so checkConnect fails straight after this call.
		mConnectState = STATE_DISCONNECTED;
	}
	
	/**
	 * 退出登录
	 */
	public void logout(final ResultCallback callback) {
		if(!checkConnect()) {
			callbackResult(Method.LOGOUT, false, callback);
			return;
		}
		
		new Thread() {
			public void run() {
				boolean result = false;
				int syncTime = (int) (System.currentTimeMillis() / 1000 & 0xFFFFFFFF);
				MsgLogoutRequest requestPacket = new MsgLogoutRequest(
						syncTime);
				MsgLoginResponse responsePacket = null;
				// The reply is cast to MsgLoginResponse, the same reply type that login uses.
				responsePacket = (MsgLoginResponse) sendPacket(
						(byte) 2, (byte) 1,
						requestPacket);
				if (responsePacket != null && responsePacket.retCode == 0) {
					result = true;	// 发送成功
				} else {
					// 发送失败
				}
				
				callbackResult(Method.LOGOUT, result, callback);
			}
		}.start();
	}

	/**
	 * 获取采集状态
	 * @param callback
	 */
	public void getDeviceStatus(final ResultCallback callback) {
		if(!checkConnect()) {
			callbackResult(Method.GET_DEVICE_STATUS, -1, callback);
			return;
		}
		
		new Thread() {
			public void run() {
				// Result is -1 when there is no reply or retCode is not 0, 1 when the device
				// reports status 1, and 0 for any other status.
				int status = -1;
				
				BasePacket requestPacket = new BasePacket();
				MsgGetSamplingResponse responsePacket = (MsgGetSamplingResponse) 
						sendPacket((byte) 2, (byte) 26, requestPacket);
				if(responsePacket != null && responsePacket.retCode == 0) {
					if(responsePacket.status == 1) {
						status = 1;	// 正在采集
					} else {
						status = 0;
					}
				}
				
				callbackResult(Method.GET_DEVICE_STATUS, status, callback);
			}
		}.start();
	}
	
	/**
	 * 设置采集状态
	 * @param status
	 * @return
	 */
	private boolean setDeviceStatus(byte status) {
		// Blocks on the calling thread for up to the sendPacket timeout; startCollect and
		// stopCollect call it from their own threads with 1 or 0.
		boolean result = false;
		if(!checkConnect()) {
			return result;
		}
		int syncTime = (int) (System.currentTimeMillis() / 1000 & 0xFFFFFFFF);
		MsgSetSamplingRequest requestPacket = new MsgSetSamplingRequest(
				syncTime, status);
		MsgResultCodeResponse responsePacket = null;
		responsePacket = (MsgResultCodeResponse) sendPacket(
				(byte) 2, (byte) 25,
				requestPacket);
		if (responsePacket != null && responsePacket.retCode == 0) {
			result = true;	// 发送成功
		} else {
			// 发送失败
		}
		return result;
	}

	/**
	 * 开启采集
	 * @param callback
	 */
	public void startCollect(final ResultCallback callback) {
		if(!checkConnect()) {
			callbackResult(Method.START_COLLECT, false, callback);
			return;
		}
		
		new Thread() {
			public void run() {
				boolean result = setDeviceStatus((byte) 1);
				callbackResult(Method.START_COLLECT, result, callback);
			}
		}.start();
	}
	
	/**
	 * 停止采集
	 * @param callback
	 */
	public void stopCollect(final ResultCallback callback) {
		if(!checkConnect()) {
			callbackResult(Method.STOP_COLLECT, false, callback);
			return;
		}
		
		new Thread() {
			public void run() {
				boolean result = setDeviceStatus((byte) 0);
				callbackResult(Method.STOP_COLLECT, result, callback);
			}
		}.start();
	}
	

	/**
	 * 查看实时数据
	 * @param callback
	 */
	public void seeRealtimeData(final RealtimeDataCallback callback) {
		if(!checkConnect()) {
			callbackResult(Method.SEE_REALTIME_DATA, false, callback);
			return;
		}
		
		// Stored before the device answers so that realtime reports arriving straight after the
		// reply reach the callback.
		realtimeDataCallback = callback;
		new Thread() {
			public void run() {
				boolean result = false;
				
				// Notice code 0 asks for realtime reports; closeRealtimeData sends code 1 in the
				// same message.
				NoticeItem noticeItem = new NoticeItem((byte) 0);
				MsgNoticeReport requestPacket = new MsgNoticeReport(noticeItem);
				
				MsgResultCodeResponse responsePacket = null;
				responsePacket = (MsgResultCodeResponse) 
						sendPacket((byte) 1, (byte) 6,
								requestPacket);
				if (responsePacket != null && responsePacket.retCode == 0) {
					// 发送成功
					result = true;
				} else {
					// 发送失败
				}
				
				callbackResult(Method.SEE_REALTIME_DATA, result, callback);
			}
		}.start();
	}

	/**
	 * 停止实时反馈
	 * @param callback
	 */
	public void closeRealtimeData(final ResultCallback callback) {
		if(!checkConnect()) {
			callbackResult(Method.CLOSE_REALTIME_DATA, false, callback);
			return;
		}
		
		new Thread() {
			public void run() {
				boolean result = false;
				
				NoticeItem noticeItem = new NoticeItem((byte) 1);
				MsgNoticeReport requestPacket = new MsgNoticeReport(noticeItem);
				
				MsgResultCodeResponse responsePacket = null;
				responsePacket = (MsgResultCodeResponse) 
						sendPacket((byte) 1, (byte) 6,
								requestPacket);
				if (responsePacket != null && responsePacket.retCode == 0) {
					// 发送成功
					result = true;
				} else {
					// 发送失败
				}
				
				callbackResult(Method.CLOSE_REALTIME_DATA, result, callback);
			}
		}.start();
	}

	/**
	 * 查看原始数据
	 * @param callback
	 */
	public void seeRawData(final RawDataCallback callback) {
		if(!checkConnect()) {
			callbackResult(Method.SEE_RAW_DATA, false, callback);
			return;
		}
		
		// Stored before the request so that raw reports (message type 29) can reach it as soon as
		// they start.
		rawDataCallback = callback;
		new Thread() {
			public void run() {
				boolean result = false;
				
				NoticeItem noticeItem = new NoticeItem((byte) 2);
				MsgNoticeReport requestPacket = new MsgNoticeReport(noticeItem);
				
				MsgResultCodeResponse responsePacket = null;
				responsePacket = (MsgResultCodeResponse) 
						sendPacket((byte) 1, (byte) 6,
								requestPacket);
				if (responsePacket != null && responsePacket.retCode == 0) {
					// 发送成功
					result = true;
					// The native filter is set up only after the device accepts, so it is ready
					// before callbackRawData first calls filterParse.
					AlgorithmUtils.filterInit();
				} else {
					// 发送失败
				}
				
				callbackResult(Method.SEE_RAW_DATA, result, callback);
			}
		}.start();
	}

	/**
	 * 停止原始数据反馈
	 * @param callback
	 */
	public void closeRawData(final ResultCallback callback) {
		if(!checkConnect()) {
			callbackResult(Method.CLOSE_RAW_DATA, false, callback);
			return;
		}
		
		new Thread() {
			public void run() {
				boolean result = false;
				
				NoticeItem noticeItem = new NoticeItem((byte) 3);
				MsgNoticeReport requestPacket = new MsgNoticeReport(noticeItem);
				
				MsgResultCodeResponse responsePacket = null;
				responsePacket = (MsgResultCodeResponse) 
						sendPacket((byte) 1, (byte) 6,
								requestPacket);
				if (responsePacket != null && responsePacket.retCode == 0) {
					// 发送成功
					result = true;
					// The filter is ended only when the device confirms; a failed close leaves it
					// running.
					AlgorithmUtils.filterEnd();
				} else {
					// 发送失败
				}
				
				callbackResult(Method.CLOSE_RAW_DATA, result, callback);
			}
		}.start();
	}

	/**
	 * 查询历史总结信息
	 * @param startTime
	 * @param endTime
	 * @param callback
	 */
	public void queryHistorySummary(final int startTime, final int endTime, final ResultCallback callback) {
		new Thread() {
			public void run() {
				// Runs the blocking query below on a worker thread; a failure is reported as a
				// null result.
				ArrayList<Summary> summaries = queryHistorySummary(startTime, endTime);
				callbackResult(Method.QUERY_HISTORY_SUMMARY, summaries, callback);
			}
		}.start();
	}

	/**
	 * 查询历史总结信息
	 * @param startTime
	 * @param endTime
	 * @return
	 */
	public ArrayList<Summary> queryHistorySummary(int startTime, int endTime) {
		// Blocks the caller; returns null when not connected or when all five tries time out, and
		// an empty list when the reply holds no summaries.
		ArrayList<Summary> summaries = null;
		if(!checkConnect()) {
			return summaries;
		}
		HistoryQuery historyQuery = new HistoryQuery(startTime, endTime);
		MsgHistoryQueryRequest requestPacket = new MsgHistoryQueryRequest(
				(byte) 0, historyQuery);
		MsgHistoryQueryResponse responsePacket = null;
		
		for (byte j = 0; j < 5; j++) {
			responsePacket = (MsgHistoryQueryResponse) sendPacket(
					(byte) 2, (byte) 9,
					requestPacket);
			// Tries 0 to 3 sleep 100 ms after a timeout; on try 4 a null reply goes to the else
			// branch and the loop ends with summaries still null.
			if (responsePacket == null && j < 4) {
				SystemClock.sleep(100);
			} else {
				// 发送成功
				if(responsePacket != null) {
					// retCode is not checked here; any reply is read as a HistorySummary array.
					HistorySummary[] summaryGroup = (HistorySummary[]) responsePacket.responseMsg;
					int count = summaryGroup == null ? 0 : summaryGroup.length;
					summaries = new ArrayList<Summary>(count);
					for(int i = 0; i < count; i++) {
						Summary summary = new Summary();
						summary.startTime = summaryGroup[i].startTime;
						// The timezone is the phone's at query time, not a value read from the
						// device.
						summary.timezone = SleepUtil.getTimeZone();
						summary.recordCount = summaryGroup[i].recordCount;
						summary.timeStep = summaryGroup[i].timeStep;
						summary.stopMode = summaryGroup[i].stopMode;
						summaries.add(summary);
					}
				}
				break;
			}
		}
		return summaries;
	}

	/**
	 * 查询历史详细数据
	 * @param summary
	 * @param callback
	 */
	public void queryHistoryDetail(final Summary summ, final ResultCallback callback) {
		new Thread() {
			public void run() {
				Detail detail = queryHistoryDetail(summ);
				callbackResult(Method.QUERY_HISTORY_DETAIL, detail, callback);
			}
		}.start();
	}

	/**
	 * 查询历史详细数据
	 * @param summary
	 * @return
	 */
	public Detail queryHistoryDetail(Summary summary) {
		// Returns null when summary is null, when not connected, when a chunk gets no reply after
		// five tries, or when a chunk comes back with count 0.
		if(summary != null && checkConnect()) {
			boolean result = false;
			int times = summary.recordCount;
			int Start_Time = summary.startTime;

			int pointer = 0;
			int duration = times;

			// Every array has recordCount entries; index pointer + i in each chunk fills the
			// matching slot.
			byte[] breathData = new byte[times];
			short[] heartData = new short[times];
			byte[] statusData = new byte[times];
			byte[] statusValueData = new byte[times];

			MsgHistoryDownRequest requestPacket = null;
			MsgHistoryDownResponse responsePacket = null;
			while (true) {
				// Asks for four 1-byte fields, types 0 to 3, which the switch below sorts into
				// breath, heart, status and status value.
				StructureDesc structureDesc = new StructureDesc(new FieldDesc[] {
						new FieldDesc((byte) 0,
								(byte) 1),
						new FieldDesc((byte) 1,
								(byte) 1),
						new FieldDesc((byte) 2,
								(byte) 1),
						new FieldDesc(
								(byte) 3,
								(byte) 1), });
				// Each request gives the session start time, the offset reached so far and
				// recordCount as the duration, cut to 16 bits.
				requestPacket = new MsgHistoryDownRequest(Start_Time,
						pointer, (short) (duration & 0xFFFF), structureDesc);
				// Up to five tries at 100 ms spacing; the first non-null reply is taken whatever
				// its retCode.
				for (int j = 0; j < 5; j++) {
					responsePacket = (MsgHistoryDownResponse) sendPacket(
							(byte) 2, (byte) 11,
							requestPacket);
					if (responsePacket == null) {
						// 发送失败
						SystemClock.sleep(100);
					} else {
						// 发送成功
						result = true;
						break;
					}
				}
				if (result) {
					// Rows are bounded by both the stated count and the array actually parsed, and
					// the inner check stops writes past recordCount.
					int received = Math.min(responsePacket.count, responsePacket.values.length);
					for (int i = 0; i < received && i + pointer < times; i++) {
						int[] cur = responsePacket.values[i];
						int fields = Math.min(cur.length, responsePacket.desc.descs.length);
						for (int j = 0; j < fields; j++) {
							switch (responsePacket.desc.descs[j].type) {
							case 0:	// 呼吸率
								breathData[i + pointer] = (byte) (cur[j] & 0xFF);
								break;
							case 1:	// 心率
								// Only the low byte of heart rate is kept, although the array
								// holds shorts.
								heartData[i + pointer] = (short) (cur[j] & 0xFF);
								break;
							case 2:	// 状态
								statusData[i + pointer] = (byte) (cur[j] & 0xFF);
								break;
							case 3:	// 状态值
								statusValueData[i + pointer] = (byte) (cur[j] & 0xFF);
								break;
							}
						}
					}
					// Cleared so the next chunk's retry loop starts out as failed.
					result = false;
					if (responsePacket.count <= 0) {
						break;
					}
					// E.g. recordCount 300 with replies of 120, 120 and 60 moves pointer 0 → 120 →
					// 240 → 300, and the third chunk returns the Detail.
					pointer += responsePacket.count;
					if (pointer < times) {
						SystemClock.sleep(100);
					} else {
						Detail detail = new Detail();
						detail.breathRate = breathData;
						detail.heartRate = heartData;
						detail.status = statusData;
						detail.statusValue = statusValueData;
						return detail;
					}
				} else {
					break;
				}
			}
		}

		return null;
	}

	/**
	 * 获取设备版本号
	 * @param callback
	 */
	public void getDeviceVersion(final ResultCallback callback) {
		if(!checkConnect()) {
			callbackResult(Method.GET_DEVICE_VERSION, null, callback);
			return;
		}
		
		new Thread() {
			public void run() {
				String version = null;
				BasePacket requestPacket = new BasePacket();
				MsgDeviceVersionResponse responsePacket = (MsgDeviceVersionResponse) sendPacket((byte) 2,
						(byte) 20, requestPacket);
				if (responsePacket != null && responsePacket.retCode == 0) {
					// Major and minor are read as unsigned; major 1 with minor 5 gives "1.05",
					// since minor is padded to two digits.
					int versionMM = responsePacket.SWVersion.major & 0xFF;
					int versionNN = responsePacket.SWVersion.minor & 0xFF;
					version = new StringBuilder().append(versionMM).append(".")
							.append(String.format("%02d", versionNN)).toString();
				} else {
					// 发送失败
				}

				callbackResult(Method.GET_DEVICE_VERSION, version, callback);
			}
		}.start();
	}
	
	/**
	 * 获取设备硬件版本
	 * @return
	 */
	public int[] getHWVersion() {
		// Runs on the caller's thread with no checkConnect; when not connected, sendPacket writes
		// nothing and this returns null.
		int[] version = null;
		BasePacket requestPacket = new BasePacket();
		MsgDeviceVersionResponse responsePacket = (MsgDeviceVersionResponse) sendPacket((byte) 2,
				(byte) 20, requestPacket);
		if (responsePacket != null && responsePacket.retCode == 0) {
			int versionMM = responsePacket.HWVersion.major;
			int versionNN = responsePacket.HWVersion.minor;
			version = new int[] {versionMM, versionNN};
		} else {
			// 发送失败
		}
		
		return version;
	}

	/**
	 * 获取剩余电量
	 * @param callback
	 */
	public void getDevicePower(final ResultCallback callback) {
		if(!checkConnect()) {
			callbackResult(Method.GET_DEVICE_POWER, -1, callback);
			return;
		}
		
		new Thread() {
			public void run() {
				BasePacket requestPacket = new BasePacket();
				MsgGetDevicePowerStatusResponse responsePacket = (MsgGetDevicePowerStatusResponse) sendPacket(
						(byte) 2,
						(byte) 28, requestPacket);

				// -1 means no answer or a non-zero retCode; otherwise the device's battery
				// percentage byte is widened to int.
				byte per = -1;
				if (responsePacket != null && responsePacket.retCode == 0) {
					per = responsePacket.batteryPer;
				} else {
					// 发送失败
				}
				
				callbackResult(Method.GET_DEVICE_POWER, (int) per, callback);
			}
		}.start();
	}

	/**
	 * 关闭低电量警告
	 * @param callback
	 */
	public void closeLowPowerWarn(final ResultCallback callback) {
		if(!checkConnect()) {
			callbackResult(Method.CLOSE_LOWPOWER_WARNING, false, callback);
			return;
		}
		
		new Thread() {
			public void run() {
				boolean result = false;
				
				// Notice item 16 with value 1 is the message this method sends to close the
				// low-power warning.
				NoticeItem noticeItem = new NoticeItem((byte) 16,
						(byte) 1);
				MsgNoticeReport requestPacket = new MsgNoticeReport(noticeItem);
				
				MsgResultCodeResponse responsePacket = null;
				responsePacket = (MsgResultCodeResponse) 
						sendPacket((byte) 1, (byte) 6,
								requestPacket);
				if (responsePacket != null && responsePacket.retCode == 0) {
					// 发送成功
					result = true;
				} else {
					// 发送失败
				}
				
				callbackResult(Method.CLOSE_LOWPOWER_WARNING, result, callback);
			}
		}.start();
	}

	/**
	 * 设置自动打开
	 * @param onOff
	 * @param hour
	 * @param minuts
	 * @param almWeekdays
	 * @param callback
	 */
	public void setAutoStart(final byte onOff, final byte hour, final byte minuts,
							 final byte almWeekdays, final ResultCallback callback) {
		if(!checkConnect()) {
			callbackResult(Method.SET_AUTO_START, false, callback);
			return;
		}
		
		new Thread() {
			public void run() {
				MsgSetSleepRemindRequest requestPacket = new MsgSetSleepRemindRequest(
						onOff, hour, minuts, almWeekdays);
				MsgResultCodeResponse responsePacket = null;
				responsePacket = (MsgResultCodeResponse) sendPacket(
						(byte) 2,
						(byte) 30, requestPacket);
				// Success needs a reply with retCode 0; a timeout or any other code reports false.
				boolean result = (responsePacket != null && responsePacket.retCode == 0);
				
				callbackResult(Method.SET_AUTO_START, result, callback);
			}
		}.start();
	}

	/**
	 * 设置起床闹钟
	 * @param alarmtime_switch
	 * @param Almintelligent_switch
	 * @param AlmmechanicalAlmgear_Q
	 * @param hour
	 * @param minuts
	 * @param almWeekdays
	 * @param callback
	 */
	public void setAlarmTime(final byte alarmtime_switch, final byte Almintelligent_switch,
			final byte AlmmechanicalAlmgear_Q,final byte hour, final byte minuts, final byte almWeekdays, final ResultCallback callback) {
		if(!checkConnect()) {
			callbackResult(Method.SET_ALARM_TIME, false, callback);
			return;
		}
		
		new Thread() {
			public void run() {
				MsgSetAlarmTimePacket requestPacket = new MsgSetAlarmTimePacket(
						alarmtime_switch, Almintelligent_switch, AlmmechanicalAlmgear_Q, hour,
						minuts, almWeekdays);
				MsgResultCodeResponse responsePacket = null;
				responsePacket = (MsgResultCodeResponse) sendPacket(
						(byte) 2,
						(byte) 32, requestPacket);
				boolean result = (responsePacket != null && responsePacket.retCode == 0);
				
				callbackResult(Method.SET_ALARM_TIME, result, callback);
			}
		}.start();
	}

	/**
	 * 获取设备Id
	 * @param callback
	 */
	public void getDeviceId(final ResultCallback callback) {
		new Thread() {
			public void run() {
				String deviceId = getDeviceId();
				callbackResult(Method.GET_DEVICE_ID, deviceId, callback);
			}
		}.start();
	}

	/**
	 * 获取设备Id
	 * @return
	 */
	public String getDeviceId() {
		// Blocking form; null when not connected, when there is no reply, or when the reply's
		// result field is not 0.
		if(!checkConnect()) {
			return null;
		}
		
		String deviceId = null;
		MsgGetDeviceProductInfo requestPacket = new MsgGetDeviceProductInfo();
		MsgGetDeviceProductInfo responsePacket = (MsgGetDeviceProductInfo) sendPacket(
				(byte) 2,
				(byte) 27, requestPacket);
		if (responsePacket != null && responsePacket.result == 0) {
			deviceId = responsePacket.deviceMDID;
		} else {
			// 发送失败
		}
		
		return deviceId;
	}

	/**
	 * 异步升级设备固件
	 * @param version 版本号
	 * @param totalCrc
	 * @param alignedLength
	 * @param upgradeFile
	 */
	public void upgradeFirmwareByThread(final float version, final int totalCrc,
			final int alignedLength, final File upgradeFile, final UpgradeCallback callback) {
		new Thread() {
			public void run() {
				// UpgradeCallback gets per-block progress from upgradeFirmware and then the
				// overall boolean through callbackResult.
				boolean result = upgradeFirmware(version, totalCrc, alignedLength, upgradeFile, callback);
				callbackResult(Method.UPGRADE_FIRMWARE, result, callback);
			}
		}.start();
	}

	/**
	 * 升级设备固件
	 * @param version 版本号
	 * @param totalCrc
	 * @param alignedLength
	 * @param upgradeFile
	 */
	public boolean upgradeFirmware(float version, int totalCrc,
                                int alignedLength, File upgradeFile, UpgradeCallback callback) {
		// Blocking; false unless the summary is accepted and every byte of the file is
		// acknowledged block by block.
		boolean result = false;
		
		// The device's hardware version is sent as the old version in the update summary; without
		// it the upgrade stops at once.
		int[] hwVersion = getHWVersion();
		FileInputStream fis = null;
		Version oldVersion = (hwVersion != null ? new Version((byte)hwVersion[0], (byte)hwVersion[1])
					: null);

		// The float's decimal string must split into exactly two parts on the dot; a form such as
		// "1.0E-4" gives one part and is rejected.
		if(oldVersion == null || upgradeFile == null || !upgradeFile.exists()
				|| String.valueOf(version).trim().split("\\.") == null
				|| String.valueOf(version).trim().split("\\.").length != 2) {
			result = false;
			return result;
		}
		
		int totalLength = (int) upgradeFile.length();
		String[] versionStr = String.valueOf(version).trim().split("\\.");
		// Parses the version float: 1.5 gives "1" and "5", the single digit becomes "50", so
		// Version(1, 50); 1.05 gives Version(1, 5); 2.0 gives Version(2, 0).
		Version newVersion = (versionStr != null ? 
				new Version((byte)(Integer.valueOf(versionStr[0])&0xFF), (byte)(Integer.valueOf(versionStr[1].length() == 1 ? versionStr[1] + "0" : versionStr[1])&0xFF))
				: null);
		UpdateSummary updateSummary = new UpdateSummary(oldVersion,
				newVersion, totalLength, alignedLength & 0xFFFFFFFF, totalCrc & 0xFFFFFFFF);
		// Sent up to five times; file data is sent only if the device accepts this summary.
		boolean res = sendUpdateSummary(updateSummary, 5);
		if (res) {
			try {
				fis = new FileInputStream(upgradeFile);
				int offset = 0;
				int left = totalLength;
				// Streams the file in blocks of at most 512 bytes, each tagged with its byte
				// offset in the file.
				while (left > 0) {
					int per = (left > 512 ?
							512 : left);
					int res_tmp;
					byte[] block = new byte[per];
					fis.read(block);
					UpdateDetail updateDetail = new UpdateDetail(offset,
							(short) (block.length & 0xFFFF), block);
					// 最后一包等待时间更长
					if (left <= 512) {
						// The last block (left ≤ 512) waits 6000 ms per try; earlier blocks wait
						// 1000 ms.
						res_tmp = sendUpdateDetail(updateDetail, 5, 6000)?1:0;
					}else {
						res_tmp = sendUpdateDetail(updateDetail, 5, 1000)?1:0;
					}
					if (res_tmp != 0) {
						offset += block.length;
						left -= block.length;
						// Progress is the share already sent: a 1300-byte file after its first
						// 512-byte block reports 512/1300 → 39.
						float percent = (float)(totalLength-left) / totalLength;
						if(callback != null) {
							callback.onUpgrade((int)(percent*100));
						}
					} else {
						// One block that fails all five tries ends the upgrade; left stays above
						// 0, so the result is false.
						break;
					}
				}
				result = (left == 0);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return result;
	}

	/**
	 * Accepted only when the reply's count is exactly 1; any other reply or a timeout is retried
	 * after 100 ms.
	 */
	private boolean sendUpdateSummary(UpdateSummary updateSummary, int times) {
		
		if(!checkConnect()) {
			return false;
		}
		
		boolean result = false;
		MsgUpgradeRequest requestPacket = new MsgUpgradeRequest(
				(byte) 0, updateSummary);
		MsgUpgradeResponse responsePacket = null;
		
		for (int i = 0; i < times; i++) {
			responsePacket = (MsgUpgradeResponse) sendPacket(
					(byte) 2, (byte) 21,
					requestPacket);
			if (responsePacket != null && responsePacket.count == 1) {
				// 发送成功
				result = true;
				break;

			} else {
				SystemClock.sleep(100);
			}
		}
		return result;
	}
	
	/**
	 * Accepted when the reply's count is above 0; timeout is the wait for each try, so the worst
	 * case is about times × (timeout + 100) ms.
	 */
	private boolean sendUpdateDetail(UpdateDetail updateDetail, int times, int timeout) {
		
		if(!checkConnect()) {
			return false;
		}
		
		boolean result = false;
		MsgUpgradeRequest requestPacket = new MsgUpgradeRequest(
				(byte) 1, updateDetail);
		MsgUpgradeResponse responsePacket = null;
		
		for (int i = 0; i < times; i++) {
			responsePacket = (MsgUpgradeResponse) sendPacket(
					(byte) 2, (byte) 21,
					requestPacket, timeout);
			if (responsePacket != null && responsePacket.count > 0) {
				// 发送成功
				result = true;
				break;
			} else {
				SystemClock.sleep(100);
			}
		}
		return result;
	}

	// ===================蓝牙数据收发=====================

	/**
	 * 构建数据包
	 * @param deviceType
	 * @param msgType
	 * @param packet
	 * @return
	 */
	private DataPacket buildDataPacket(byte deviceType, byte msgType, BasePacket packet) {
		// Each packet gets new head and packet sequence numbers from DataPacket; sendPacket
		// matches the reply by the head sequence.
		byte headSeq = DataPacket.getHeadSequence();
		short packetSeq = DataPacket.getPacketSequence();
		DataPacket p = new DataPacket();
		p.msg = new PacketBody(msgType, packetSeq, packet);
		p.fill(deviceType, headSeq);
		return p;
	}

	/**
	 * 发送数据包
	 * @param deviceType
	 * @param msgType
	 * @param packet
	 * @return
	 */
	private BasePacket sendPacket(byte deviceType, byte msgType, BasePacket packet) {
		// Uses a 1000 ms wait for the reply.
		return sendPacket(deviceType, msgType, packet, 1000);
	}

	/**
	 * 发送数据包
	 * @param deviceType
	 * @param msgType
	 * @param packet
	 * @param timeout
	 * @return
	 */
	private synchronized BasePacket sendPacket(byte deviceType, byte msgType,
											   BasePacket packet, int timeout) {
		// synchronized on the helper, so only one request waits for a reply at a time and replies
		// cannot reach the wrong caller.
		DataPacket p = buildDataPacket(deviceType, msgType, packet);
		if (!sendPacket(p)) {
			return null;
		}
		while (true) {
			DataPacket pkt = null;
			try {
				// The timeout counts from each poll, so a run of unmatched packets can keep the
				// caller waiting past it.
				pkt = receivePacketQueue.poll(timeout, TimeUnit.MILLISECONDS);
			} catch (InterruptedException e) {

			}
			if (pkt == null) {
				return null;
			} else if (pkt.head.senquence == p.head.senquence) {
				return pkt.msg.content;
			}
		}

	}

	/**
	 * 发送数据包
	 * @param p
	 * @return
	 */
	private boolean sendPacket(DataPacket p) {
		// Writes the packet bytes up to the buffer's limit in pieces of at most 20 bytes, the
		// payload that fits the default BLE MTU of 23.
		if (p == null || p.buffer == null) {
			return false;
		}
		boolean bSuccess = false;
		byte[] msg = p.buffer.array();
		int offset = 0;
		int len = p.buffer.limit() - offset;
		while (true) {
			// E.g. a 45-byte packet goes out as 20, 20 and 5 bytes.
			int packetlen = len < 20 ? len : 20;
			// send msg
			if (mBluetoothGatt != null && gcWrite != null && checkConnect()) {
				byte[] data = new byte[packetlen];
				System.arraycopy(msg, offset, data, 0, packetlen);
				gcWrite.setValue(data);
				// Each piece gets up to three write attempts 20 ms apart; a piece that still fails
				// stops the whole send.
				for (int i = 0; i < 3 && mBluetoothGatt != null && gcWrite != null
						&& checkConnect(); i++) {
					bSuccess = mBluetoothGatt.writeCharacteristic(gcWrite);
					if (bSuccess) {
						break;
					}
					SystemClock.sleep(20);
				}
				if (!bSuccess) {
					break;
				}
				// The 20 ms gap follows each write without waiting for onCharacteristicWrite.
				SystemClock.sleep(20);
			}

			// When the connection is missing, pieces are skipped but the offset still moves, so
			// the method returns false.
			offset += packetlen;
			len -= packetlen;
			if (len <= 0) {
				break;
			}

		}
		// Reports the result of the last piece written.
		return bSuccess;
	}

	/*
	 * 使能Notify特性
	 */
	private void setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enabled) {
        if (mBluetoothAdapter == null || mBluetoothGatt == null) {
            return;
        }

        // Enables local delivery of changes; the descriptor write below turns notifications on at
        // the device side.
        mBluetoothGatt.setCharacteristicNotification(characteristic, enabled);

        // Throws NullPointerException if the characteristic has no 2902 descriptor.
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(NOTIFY_DESCRIPTOR_UUID);
        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        mBluetoothGatt.writeDescriptor(descriptor);

    }

	//扫描结果回调
	@SuppressWarnings("deprecation")
	private final BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
			// The device id comes from a string that SleepUtil extracts from the advertisement
			// record, not from the Bluetooth name.
			String rawData = SleepUtil.getBleDeviceName(0xFF, scanRecord);
			if (rawData != null && rawData.length() >= 12) {
				// A bare 12-character id gets a dash after its first two characters, which are
				// upper-cased: "ab1234567890" becomes "AB-1234567890".
				if (rawData.length() == 12) {
					StringBuilder sb = new StringBuilder();
					sb.append(rawData.substring(0, 2).toUpperCase());
					sb.append("-");
					sb.append(rawData.substring(2));
					rawData = sb.toString();
				}
				//校验枕头设备号
				if(SleepUtil.checkPillow(rawData)) {
					if(bleScanListener != null) {
						BleDevice bleDevice = new BleDevice();
						bleDevice.deviceId = rawData;
						bleDevice.deviceName = rawData;
						bleDevice.modelName = device.getName();
						bleDevice.address = device.getAddress();
						bleScanListener.onBleScan(bleDevice);
					}
				}
				
			}
		}
	};

	//蓝牙GATT回调
	private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status,
				int newState) {
			// Events from a gatt other than the current one, such as an earlier closed connection,
			// are ignored.
			if (gatt == mBluetoothGatt) {
				if (newState == BluetoothProfile.STATE_CONNECTED
						&& status == BluetoothGatt.GATT_SUCCESS) {
					// Attempts to discover services after successful connection.
					mBluetoothGatt.discoverServices();
				} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    // newState here is BluetoothProfile's 0, the same value as STATE_DISCONNECTED,
                    // so listeners hear the usual constant.
                    if(mConnectState != newState) {
                        onBleStateChanged(newState);
                    }
					disconnect();
				}
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			if (gatt == mBluetoothGatt) {
				if (status == BluetoothGatt.GATT_SUCCESS) {
					// Both services must exist; otherwise the connection is dropped and listeners
					// hear DISCONNECTED, with no result callback.
					final BluetoothGattService writeGattService = gatt.getService(BLE_WRITE_SERVER_UUID);
					final BluetoothGattService notifyGattService = gatt.getService(BLE_NOTIFY_SERVER_UUID);
					if (writeGattService == null || notifyGattService == null) {
						mConnectState = STATE_DISCONNECTED;
                        onBleStateChanged(mConnectState);
                        disconnect();
						return;
					}

                    gcWrite = writeGattService.getCharacteristic(BLE_WRITE_UUID);
                    gcNotify = notifyGattService.getCharacteristic(BLE_NOTIFY_UUID);
                    if (gcWrite == null || gcNotify ==null) {
                        mConnectState = STATE_DISCONNECTED;
                        onBleStateChanged(mConnectState);
                        disconnect();
                        return;
                    }

					// Sets up Notify Attribute
					if ((gcNotify.getProperties() | BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
						setCharacteristicNotification(gcNotify, true);
					}

                    // Cancelling the timeout here means the 20 s limit covers both connecting and
                    // service discovery.
                    handler.removeCallbacks(connectTimeoutTask);

					mConnectState = STATE_CONNECTED;
                    onBleStateChanged(mConnectState);
                    // The same connectCB is used whether the connect came from connDevice(device,
                    // cb) or the auto-scan form.
                    callbackResult(Method.CONNECT_DEVICE, true, connectCB);
				}
			}
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic) {
			if (gatt == mBluetoothGatt) {
				if (BLE_NOTIFY_UUID.equals(characteristic.getUuid())) {
					// Notifications can split or join packets, so bytes are fed one at a time
					// through a state machine: first look for a header, then collect the body.
					final byte[] recvData = characteristic.getValue();
					int len = (recvData == null ? 0 : recvData.length);
					if (len > 0) {
						for (int k = 0; k < len; k++) {
							byte b = recvData[k];
							if (!bMatchFlag) {
								if(tryMatchHead(headQueue, headBuf, b, header)) {
									bMatchFlag = true;
									packet = new DataPacket();
									// The buffer is sized from header.length, so that length
									// covers the 8 header bytes, which are put in first.
									msgBuffer = ByteBuffer.allocate(header.length).order(ByteOrder.BIG_ENDIAN);
									msgBuffer.limit(header.length);
									msgBuffer.position(0);
									packet.head.parse(headBuf);
									msgBuffer.put(headBuf);
								}
							} else {
								// The limit check keeps put() from overflowing; once position
								// reaches the limit the packet is complete.
								if (msgBuffer.position() < msgBuffer.limit()) {
									msgBuffer.put(b);
								}
								if (msgBuffer.position() == msgBuffer.limit()) {
									bMatchFlag = false;
									msgBuffer.position(0);
									// The buffer is rewound so check and parse both read from the
									// first header byte; the packet is used only if both succeed.
									boolean checkFlag = DataPacket.check(msgBuffer);
									boolean parseFlag = packet.parse(msgBuffer);

									if (checkFlag && parseFlag) {
										// Head type 1 packets are device reports: type 5 is
										// status, 7 realtime data, 29 raw data; other type-1
										// messages are dropped.
										if (packet.head.type == 1) {
											if (packet.msg.type == 5) {
												// 设备状态上报
												MsgDeviceStatusReport statusReport = (MsgDeviceStatusReport) packet.msg.content;
												for (DeviceStatusItem item : statusReport.status.items) {
													switch (item.type) {
													case 1:	// 低电量
														Intent intent = new Intent(ACTION_LOW_POWER);
														mContext.sendBroadcast(intent);
														break;
													}
												}
											} else if (packet.msg.type == 7) {
												processRealtimeData(packet);
											} else if (packet.msg.type == 29) {
												processRawData(packet);
											}

										} else {
											// A full queue makes offer return false and the packet
											// is lost; the waiting sendPacket call then times out.
											receivePacketQueue.offer(packet);
										}
									}
								}
							}
						}
					}
				}
			}
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic, int status) {

		}
	};


	//处理实时反馈数据
    private void processRealtimeData(DataPacket packet) {
		// Each row becomes one RealTimeData; the report's descriptor gives each column's meaning,
		// and columns beyond the descriptor are ignored.
		MsgRealUpReport report = (MsgRealUpReport) packet.msg.content;
		int[][] values = report.values;
		for (int[] ds : values) {
			RealTimeData data = new RealTimeData();
			int fields = Math.min(ds.length, report.desc.descs.length);
			for (int i = 0; i < fields; i++) {
				switch (report.desc.descs[i].type) {
				case 0:
					// Breath and heart rates keep 16 bits, and status keeps 8; the remaining
					// fields take the int unchanged.
					data.breathRate = (short) (ds[i] & 0xFFFF);
					break;
				case 1:
					data.heartRate = (short) (ds[i] & 0xFFFF);
					break;
				case 2:
					data.status = (byte)(ds[i] & 0xFF);
					break;
				case 3:
					data.statusValue = ds[i];
					break;
				case 5:
					data.sleepFlag = ds[i];
					break;
				case 6:
					data.wakeFlag = ds[i];
					break;
				case 48:
					data.raw = ds[i];
					break;
				case 49:
					data.breathRaw = ds[i];
					break;
				case 50:
					data.heartRaw = ds[i];
					break;
				}
			}
			callbackRealtimeData(data);
		}
	}

	//处理原始数据
	private void processRawData(DataPacket packet) {
		// The raw values go to callbackRawData, which filters them only when a raw data callback
		// is set.
		MsgRawDataResponse report = (MsgRawDataResponse) packet.msg.content;
		int[] values = report.values;
		callbackRawData(values);
	}

	/**
	 * headBuf takes the 8 header bytes once they match; header is parsed from them to learn the
	 * full packet length.
	 */
	private byte[] headBuf = new byte[8];
	private Queue headQueue = new Queue(8 + 1);
	private DataPacket.PacketHead header = new DataPacket.PacketHead();
	/**
	 * false while searching for a header, true while collecting a body; reset once a full packet
	 * has been read.
	 */
	private boolean bMatchFlag = false;
	/**
	 * Called once per incoming byte; returns true only when the window holds a header that passes
	 * the byte checks and parses.
	 */
	private boolean tryMatchHead(Queue headQueue, byte[] bytes, byte b, PacketHead header) {
		boolean matchFlag = false;
		headQueue.write(b);
		if(headQueue.full()) {
			// Cheap fixed-byte test at positions 0, 1 and 4 before the full header parse.
			if (headQueue.get(0) == 0x12 && headQueue.get(1) == (byte) 0xef && headQueue.get(4) == 0x00) {
				for(int i = 0; i < headQueue.size() - 1; i++) {
					bytes[i] = headQueue.get(i);
				}
				matchFlag = header.parse(bytes);
				if(matchFlag) {
					headQueue.clear();
				} else {
					// On a failed parse two bytes leave the window, and one byte on a failed byte
					// test, so the search moves on through the stream.
					headQueue.read();
					headQueue.read();
				}
			} else {
				headQueue.read();
			}
		}

		return matchFlag;
	}
}
