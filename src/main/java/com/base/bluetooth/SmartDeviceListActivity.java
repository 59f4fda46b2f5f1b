/*
 * Lists nearby BLE devices found by a scan and opens DeviceSmartControlActivity for the one
 * tapped, passing its address. onCreate checks BLE support and gets the adapter, then init creates
 * the list adapter and starts a Scanner thread. onResume either asks for Bluetooth to be enabled
 * or calls init. onPause stops and drops the scanner, so the next resume creates a new one. Scan
 * results arrive off the main thread and are posted to the UI thread before the list is touched.
 */
package com.base.bluetooth;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.base.common.ui.base.BaseActivity;
import com.base.common.util.ToastAlert;
import com.xg.smartbed.R;

/**
 * 
* @ClassName: SmartDeviceListActivity  
* @Description: 显示智能设备  
 */
public class SmartDeviceListActivity extends BaseActivity {

	private BluetoothAdapter bluetoothAdapter;
	TextView title;
	TextView device_add;
	ListView device_list;
	Button device_connect;
	LinearLayout ll_no_device;
	private BleDevicesAdapter leDeviceListAdapter;
	private Scanner scanner;
	TextView topRightButton;

	/**
	 * The scan record is converted to a string on the callback thread; only the view and adapter
	 * update is posted to the main thread.
	 */
	@SuppressLint("NewApi")
	private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(final BluetoothDevice device, final int rssi,
				final byte[] scanRecord) {

			final String mStr = BytesUtils.BytesToString(scanRecord);

			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ll_no_device.setVisibility(View.GONE);
					leDeviceListAdapter.addDevice(device, rssi, mStr);
					leDeviceListAdapter.notifyDataSetChanged();
				}
			});
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_smart_device_list);
		initViews();
		checkEnv();
	}

	void initViews() {
		title = (TextView) findViewById(R.id.title);
		title.setText("选择设备");
		topRightButton = (TextView) findViewById(R.id.topRightButton);
		topRightButton.setText("扫描");
		topRightButton.setOnClickListener(this);
		device_list = (ListView) findViewById(R.id.device_list);
		device_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Intent intent = new Intent(SmartDeviceListActivity.this,
						DeviceSmartControlActivity.class);
				// DeviceSmartControlActivity reads this "address" extra to connect.
				intent.putExtra("address",
						leDeviceListAdapter.getDevice(position).getAddress());
				startActivity(intent);
			}
		});
		device_connect = (Button) findViewById(R.id.device_connect);
		device_connect.setOnClickListener(this);
		ll_no_device = (LinearLayout) findViewById(R.id.ll_no_device);

		findViewById(R.id.topBackButtonLayout).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// While Bluetooth is off, enabling is requested and scanning is skipped. onResume runs
		// again when the request closes, and once enabling is accepted init starts the scan.
		if (!bluetoothAdapter.isEnabled()) {
			startActivityForResult(new Intent(
					BluetoothAdapter.ACTION_REQUEST_ENABLE), 1);

			return;
		}
		init();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Declining the enable request closes the screen instead of asking again.
		if (requestCode == 1 && resultCode == RESULT_CANCELED) {
			finish();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (scanner != null) {
			scanner.stopScanning();
			scanner = null;
		}
	}

	@SuppressLint("NewApi")
	void checkEnv() {
		// Devices without the BLE feature close the screen before any adapter is fetched.
		if (!getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_BLUETOOTH_LE)) {
			ToastAlert.showMsg("不支持ble");
			finish();
			return;
		}

		bluetoothAdapter = ((BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE))
				.getAdapter();

		if (bluetoothAdapter == null) {
			ToastAlert.showMsg("不支持ble");
			finish();
			return;
		}
		// init also runs from onResume; its null checks stop a second call from creating another
		// adapter or scanner.
		init();
	}

	@SuppressLint("NewApi")
	private void init() {
		if (leDeviceListAdapter == null) {
			leDeviceListAdapter = new BleDevicesAdapter(getBaseContext());
			device_list.setAdapter(leDeviceListAdapter);

		}
		if (scanner == null) {
			scanner = new Scanner(bluetoothAdapter, mLeScanCallback);
			scanner.startScanning();
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.topRightButton:
			ToastAlert.showMsg("开始搜索...");
			// A scan already in progress only shows the toast; scanning is started only when the
			// scanner reports it is not running.
			boolean result = scanner.isScanning();
			if (!result) {
				scanner.startScanning();
			}
			break;
		case R.id.topBackButtonLayout:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Starts the LE scan from a separate thread. The isScanning flag, not the thread state,
	 * records whether stopLeScan still needs calling.
	 */
	private static class Scanner extends Thread {

		private final BluetoothAdapter.LeScanCallback mLeScanCallback;

		private final BluetoothAdapter bluetoothAdapter;

		Scanner(BluetoothAdapter bluetoothAdapter,
				BluetoothAdapter.LeScanCallback LeScanCallback) {
			this.bluetoothAdapter = bluetoothAdapter;
			this.mLeScanCallback = LeScanCallback;
		}

		/**
		 * volatile so a flag set by startScanning or stopScanning is seen by any thread reading
		 * it.
		 */
		private volatile boolean isScanning = false;

		public boolean isScanning() {
			return isScanning;
		}

		@Override
		@SuppressLint("NewApi")
		public void run() {
			bluetoothAdapter.startLeScan(mLeScanCallback);
		}

		@SuppressLint("NewApi")
		public void startScanning() {
			// The flag is set before start, so a stop issued right after still calls stopLeScan.
			isScanning = true;
			start();
		}

		@SuppressLint("NewApi")
		public void stopScanning() {
			// A second stop sees the flag cleared and does nothing.
			if (isScanning()) {
				isScanning = false;
				bluetoothAdapter.stopLeScan(mLeScanCallback);
			}
		}
	}
}
