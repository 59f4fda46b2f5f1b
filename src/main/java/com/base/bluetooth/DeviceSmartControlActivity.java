/*
 * Drives one BLE device whose address arrives in the "address" extra: it binds BluetoothLeService,
 * connects, and reacts to the service's broadcasts. When services are discovered it reads the fff4
 * characteristic and turns on its notifications. Hex commands typed by the user are written to
 * fff3, either once or every 5 seconds by a Timer. Replies to the "a1b1" and "a1b3" commands are
 * decoded into readings that are shown and kept in thstr. The first decoded reply starts a
 * background executor that appends thstr to a timestamped file every 5 seconds. cmdData is shared
 * by the click handlers, the timer thread and the receiver, so the command sent last decides how
 * replies are parsed.
 */
package com.base.bluetooth;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.base.common.bean.bedinfo.TH;
import com.base.common.network.JsonHelper;
import com.base.common.ui.base.BaseActivity;
import com.base.common.util.DoubleUtil;
import com.base.common.util.EnvironmentShare;
import com.base.common.util.StringUtils;
import com.base.common.util.ToastAlert;
import com.base.common.util.log.LogUtil;
import com.xg.smartbed.R;
import com.xg.smartbed.client.service.TaskService;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class DeviceSmartControlActivity extends BaseActivity {
	final String TAG = getClass().getSimpleName();

	private BluetoothAdapter mBluetoothAdapter = null;
	/**
	 * Set in onServiceConnected and cleared in onServiceDisconnected, so it stays null until the
	 * bind completes.
	 */
	BluetoothLeService mBluetoothLeService = null;
	BluetoothDevice mDevice;
	/**
	 * Address from the launching intent, reused for every connect: on service bind, after each
	 * disconnect and from the status button.
	 */
	String LastAddress = null;
	private Intent mServiceIntent;

	private static final String UUID_SERVICE = "0000fff0-0000-1000-8000-00805f9b34fb";

	private static final String UUID_DATA_WRITE = "0000fff3-0000-1000-8000-00805f9b34fb";

	private static final String UUID_DATA_NOTIFY = "0000fff4-0000-1000-8000-00805f9b34fb";

	/**
	 * Characteristic currently notifying; when services are discovered again, its notifications
	 * are switched off before it is replaced.
	 */
	private BluetoothGattCharacteristic mNotifyCharacteristic;

	/**
	 * Daemon timer for the repeat-send loop. mTimerTask is non-null exactly while a loop is
	 * scheduled, and startRefresh uses that as its toggle state.
	 */
	private final Timer mTimer = new Timer(true);
	private TimerTask mTimerTask = null;
	EditText et_input;
	Button text_loop_send, text_send;
	TextView topRightButton;
	TextView text_content;
	/**
	 * Hex command last entered by the user; it also selects how replies are decoded and which log
	 * file prefix is used.
	 */
	String cmdData;
	/**
	 * Set once the log file and its writer executor exist, so later replies don't create more of
	 * them.
	 */
	boolean loged = false;
	ScheduledExecutorService exec;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_smart_device_data_collect);
		initViews();
	}

	void initViews() {
		text_send = (Button) findViewById(R.id.text_send);
		text_send.setOnClickListener(this);
		text_loop_send = (Button) findViewById(R.id.text_loop_send);
		text_loop_send.setOnClickListener(this);
		topRightButton = (TextView) findViewById(R.id.topRightButton);

		topRightButton.setText("连接中");
		topRightButton.setOnClickListener(this);

		text_content = (TextView) findViewById(R.id.text_content);

		findViewById(R.id.topBackButtonLayout).setOnClickListener(this);
		et_input = (EditText) findViewById(R.id.et_input);
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (mBluetoothAdapter == null) {
			Toast.makeText(this, "Bluetooth is not available",
					Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		// BLE APIs need API 18 or later, so older systems only get the message and the screen
		// stays open without a service.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			Toast.makeText(this, "Bluetooth le is not available",
					Toast.LENGTH_LONG).show();
			return;
		}
		registerReceiver();

		mServiceIntent = new Intent(this, BluetoothLeService.class);
		// bindService returns before onServiceConnected can run on this thread, so the connect
		// below is skipped here and onServiceConnected connects instead.
		bindService(mServiceIntent, mServiceConnection, BIND_AUTO_CREATE);
		LastAddress = getIntent().getStringExtra("address");

		// getRemoteDevice throws IllegalArgumentException when the address is not a valid
		// Bluetooth address.
		mDevice = mBluetoothAdapter.getRemoteDevice(LastAddress);
		if (mBluetoothLeService != null) {
			mBluetoothLeService.connect(LastAddress);
		}
	}

	private void registerReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter
				.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
		intentFilter.addAction(BluetoothLeService.ACTION_GATT_CONNECTED);
		intentFilter
				.addAction(BluetoothLeService.ACTION_GATT_DISCONNECTED);
		intentFilter
				.addAction(BluetoothLeService.ACTION_GATT_SERVICES_DISCOVERED);
		intentFilter.addAction(BluetoothLeService.ACTION_DATA_AVAILABLE);

		// From API 33 the receiver is registered as not exported, so only this app's broadcasts
		// reach it. Earlier versions instead require senders to hold
		// TaskService.PERMISSION_APP_BROADCAST.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mReceiver, intentFilter, TaskService.PERMISSION_APP_BROADCAST, null);
		}
		ensureDiscoverable();
	}

	/**
	 * Skips the request when the adapter is already connectable and discoverable; otherwise it
	 * opens the system prompt for 300 seconds of discoverability without waiting for the answer.
	 */
	private void ensureDiscoverable() {
		if (mBluetoothAdapter.getScanMode() == BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) {
			return;
		}

		int DISCOVERABLE_DURATION = 300;

		Intent discoverableIntent = new Intent(
				BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
		discoverableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION,
				DISCOVERABLE_DURATION);
		startActivity(discoverableIntent);

	}

	private ServiceConnection mServiceConnection = new ServiceConnection() {

		public void onServiceConnected(ComponentName className,
				IBinder service) {
			mBluetoothLeService = ((BluetoothLeService.LocalBinder) service)
					.getService();
			if (!mBluetoothLeService.initialize()) {
				finish();
			}
			if (LastAddress != null) {
				mBluetoothLeService.connect(LastAddress);
			}
		}

		public void onServiceDisconnected(ComponentName componentName) {
			mBluetoothLeService = null;

		}
	};

	/**
	 * Runs on the UI thread for a single send and on the Timer thread for the loop. It reads
	 * cmdData when it runs, so a later single send changes what the loop sends.
	 */
	private void queryData() {
		writeData(UUID_SERVICE, UUID_DATA_WRITE, cmdData);
	}

	/**
	 * Checks the hex text before converting it: an odd length or a non-hex character shows a toast
	 * and sends nothing. For example "a1b1" has 4 characters, passes checkValueHex and is
	 * converted with hexStringToBytes, while "a1b" is rejected for its length. The write result
	 * only reaches the log.
	 */
	void writeData(String uuid_service, String uuid_write, String command) {

		boolean sendSuccess = false;

		if (command.length() % 2 == 0) {

			if (BytesUtils.checkValueHex(command)) {
				sendSuccess = mBluetoothLeService.writeCharacterData(
						uuid_service, uuid_write,
						BytesUtils.hexStringToBytes(command));
				if (sendSuccess) {
					LogUtil.i(TAG, "write successfully " + command);
				} else {
					LogUtil.i(TAG, "write failed " + command);
				}

			} else {
				ToastAlert.showMsg("The data is illegal");
			}
		} else {
			ToastAlert.showMsg("Data length inaccuracy");
		}
	}

	@SuppressLint("NewApi")
	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (BluetoothLeService.ACTION_GATT_CONNECTED.equals(action)) {

				LogUtil.i(TAG, "ACTION_GATT_CONNECTED");

				text_loop_send.setEnabled(true);
				text_send.setEnabled(true);
				topRightButton.setText("已连接");
			} else if (BluetoothLeService.ACTION_GATT_DISCONNECTED
					.equals(action)) {

				LogUtil.i(TAG, "ACTION_GATT_DISCONNECTED");

				text_loop_send.setEnabled(false);
				text_send.setEnabled(false);
				topRightButton.setText("点击连接");

				if (mBluetoothLeService != null) {
					mBluetoothLeService.connect(LastAddress);
				}

			} else if (BluetoothLeService.ACTION_DATA_AVAILABLE.equals(action)) {

				String str = intent
						.getStringExtra(BluetoothLeService.EXTRA_DATA);

				// Replies are decoded only after a command has been sent, and the layout used
				// depends on the last command, not on the reply.
				if (StringUtils.isNotEmpty(str) && cmdData != null) {

					// For "a1b1", temperature sits at chars 2–6 and humidity at chars 6–10, each
					// an integer byte followed by a hundredths byte, so at least 10 hex characters
					// are needed. Example "0019323c05": 0x19=25 plus 0x32/100=0.5 gives 25.5;
					// 0x3c=60 plus 0x05/100=0.05 gives 60.05.
					if (cmdData.equalsIgnoreCase("a1b1")) {
						TH th = new TH(0f, 0f);
						float t1 = Integer.parseInt(str.substring(4, 6), 16);
						t1 = t1 / 100;

						float t2 = Integer.parseInt(str.substring(8, 10), 16);
						t2 = t2 / 100;
						th.setTemperature(Integer.parseInt(str.substring(2, 4),
								16) + DoubleUtil.round(t1, 2));
						th.setHumidity(Integer.parseInt(str.substring(6, 8), 16)
								+ DoubleUtil.round(t2, 2));
						text_content.setText(JsonHelper.getJson(th));
						thstr = th.getTemperature() + " " + th.getHumidity();
					} else if (cmdData.equalsIgnoreCase("a1b3")) {
						// For "a1b3", chars 2–4 give the integer part and chars 4–6 the
						// hundredths, e.g. "001e0a" gives 30 + 0.1 = 30.1.
						float h1 = Integer.parseInt(str.substring(4, 6), 16);
						h1 = h1 / 100;
						float h2 = Integer.parseInt(str.substring(2, 4), 16)
								+ DoubleUtil.round(h1, 2);
						text_content.setText(h2 + "");
						thstr = h2 + "";
					}

					// The log file is created on the first non-empty reply, even for other
					// commands, which get the "th" prefix.
					if (!loged) {
						try {
							initWriterLog();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}

			} else if (BluetoothLeService.ACTION_GATT_SERVICES_DISCOVERED
					.equals(action)) {

				// fff4 in the fff0 service is read once and subscribed for notifications, which
				// later arrive as ACTION_DATA_AVAILABLE. A missing fff0 service closes the screen.
				if (mBluetoothLeService != null) {
					BluetoothGattService systemService = mBluetoothLeService
							.getSupportGattService(UUID_SERVICE);

					if (systemService != null) {
						BluetoothGattCharacteristic characteristic = systemService
								.getCharacteristic(UUID.fromString(UUID_DATA_NOTIFY));
						if (characteristic != null) {
							final int charaProp = characteristic
									.getProperties();
							if ((charaProp | BluetoothGattCharacteristic.PROPERTY_READ) > 0) {
								if (mNotifyCharacteristic != null) {
									mBluetoothLeService
											.setCharacteristicNotification(
													mNotifyCharacteristic,
													false);
									mNotifyCharacteristic = null;
								}

								mBluetoothLeService
										.readCharacteristic(characteristic);
							}
							if ((charaProp | BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
								mNotifyCharacteristic = characteristic;
								mBluetoothLeService
										.setCharacteristicNotification(
												characteristic, true);

								mBluetoothLeService.setEnableNotify(
										characteristic, true);
							}
						}
					} else {
						ToastAlert.showMsg("当前系统版本不支持蓝牙BLE服务");
						finish();
					}
				}
			}
		}
	};

	/**
	 * Toggles the repeat send. With no task, it schedules queryData at once and then every 5000 ms
	 * on the timer thread. With a task, it cancels it. The button label shows the state.
	 */
	void startRefresh() {
		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
			text_loop_send.setText("循环查询");
		} else {
			text_loop_send.setText("循环中");
			mTimerTask = new TimerTask() {
				@Override
				public void run() {
					queryData();
				}
			};
			mTimer.schedule(mTimerTask, 0, 5000);
		}
	}

	File logFile;
	/**
	 * Latest decoded reading, written by the receiver on the UI thread and read by the log writer;
	 * while it is null or empty, nothing is appended.
	 */
	String thstr;

	/**
	 * Creates the log file once, named from the prefix, the formatted current time and ".txt". It
	 * then starts a single-thread scheduler that appends a "time reading" line every 5 seconds,
	 * with no initial delay. Each run opens the file in append mode, writes and closes it. An
	 * IOException is rethrown, and that ends the periodic task because a scheduled executor
	 * suppresses later runs after a task throws.
	 */
	public void initWriterLog() throws IOException {
		final SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		String pre = "th";
		if (cmdData.equalsIgnoreCase("a1b1")) {
			pre = "th";
		} else if (cmdData.equalsIgnoreCase("a1b3")) {
			pre = "t";
		}

		logFile = new File(EnvironmentShare.getSdCardAbsolutePath() + "/" + pre
				+ dateFormat.format(new Date()) + ".txt");
		if (!logFile.exists()) {
			logFile.createNewFile();
		}
		// Set only after the file exists; if createNewFile throws, loged stays false and the next
		// reply tries again.
		loged = true;

		exec = Executors.newScheduledThreadPool(1);
		exec.scheduleWithFixedDelay(new Runnable() {
			@Override
			public void run() {
				try {
					if (logFile == null)
						throw new IllegalStateException(
								"logFile can not be null!");
					if (StringUtils.isNotEmpty(thstr)) {
						Writer writer = new FileWriter(logFile, true);
						writer.write(dateFormat.format(new Date()) + " " + thstr
								+ "\n");
						writer.flush();
						writer.close();
					}

				} catch (IOException ioe) {
					throw new RuntimeException(ioe);
				}
			}
		}, 0, 5, TimeUnit.SECONDS);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// Connects only if the service is bound, but the label switches to the connecting text
		// either way.
		case R.id.topRightButton:
			mDevice = mBluetoothAdapter.getRemoteDevice(LastAddress);
			if (mBluetoothLeService != null) {
				mBluetoothLeService.connect(LastAddress);
			}
			topRightButton.setText("连接中");
			break;
		case R.id.topBackButtonLayout:
			finish();
			break;
		// Stores the input and toggles the loop, so pressing it while looping stops the loop even
		// though cmdData is replaced. An empty field does nothing.
		case R.id.text_loop_send:
			String lss = et_input.getText().toString();
			if (StringUtils.isNotEmpty(lss)) {

				cmdData = lss;
				startRefresh();
			}
			break;
		// A running loop keeps going but now sends this command.
		case R.id.text_send:
			String ss = et_input.getText().toString();

			if (StringUtils.isNotEmpty(ss)) {
				cmdData = ss;
				queryData();
			}

			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		// Shutting down the executor cancels the pending periodic log writes. A write already
		// running is allowed to finish.
		// Nothing is bound or registered when initViews returned early (no adapter, API 17 and below).
		if (mServiceIntent != null) {
			unbindService(mServiceConnection);
			stopService(mServiceIntent);
			unregisterReceiver(mReceiver);
		}
		if (exec != null) {
			exec.shutdown();
		}
		// Cancelling the timer stops the repeat-send loop; a cancelled Timer can't schedule again.
		mTimer.cancel();
		super.onDestroy();
	}

}
