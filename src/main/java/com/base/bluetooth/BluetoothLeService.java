/*
 * Bound service holding at most one GATT client. A client gets the service through LocalBinder,
 * calls initialize, then calls connect with an address. mGattCallback then reports connection
 * changes, service discovery and read or notified values as broadcasts, with values as uppercase
 * hex under EXTRA_DATA. The lookup, read, write and notify methods act through mBluetoothGatt and
 * do nothing, or return null or false, while it is null; unbinding closes it.
 */
package com.base.bluetooth;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import java.util.UUID;

/**
 * 与一个 BLE 设备的 GATT 连接; 连接状态、服务发现与收到的数据(十六进制字符串)以广播通知绑定者
 */
public class BluetoothLeService extends Service {
	public static final String ACTION_GATT_CONNECTED = "com.base.bluetooth.ACTION_GATT_CONNECTED";
	public static final String ACTION_GATT_DISCONNECTED = "com.base.bluetooth.ACTION_GATT_DISCONNECTED";
	public static final String ACTION_GATT_SERVICES_DISCOVERED = "com.base.bluetooth.ACTION_GATT_SERVICES_DISCOVERED";
	public static final String ACTION_DATA_AVAILABLE = "com.base.bluetooth.ACTION_DATA_AVAILABLE";
	public static final String EXTRA_DATA = "com.base.bluetooth.EXTRA_DATA";

	private static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

	private final IBinder mBinder = new LocalBinder();
	private BluetoothAdapter mBluetoothAdapter;
	/**
	 * Null before the first connect and after onUnbind. Each method that uses it checks it first,
	 * either directly or through getSupportGattService.
	 */
	private BluetoothGatt mBluetoothGatt;
	/**
	 * Last address given to connect. It survives onUnbind, but with mBluetoothGatt null a later
	 * connect to it opens a new client.
	 */
	private String mAddress;

	public class LocalBinder extends Binder {
		public BluetoothLeService getService() {
			return BluetoothLeService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		if (mBluetoothGatt != null) {
			mBluetoothGatt.close();
			mBluetoothGatt = null;
		}
		return super.onUnbind(intent);
	}

	/**
	 * Must succeed before connect. With no manager or adapter it returns false, and connect then
	 * refuses every address.
	 */
	public boolean initialize() {
		BluetoothManager manager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
		mBluetoothAdapter = manager == null ? null : manager.getAdapter();
		return mBluetoothAdapter != null;
	}

	/** 连接设备; 同一设备已有连接对象时重连 */
	public boolean connect(String address) {
		if (mBluetoothAdapter == null || address == null) {
			return false;
		}
		// Same address with a live client: ask that client to reconnect instead of opening a
		// second one.
		if (address.equals(mAddress) && mBluetoothGatt != null) {
			return mBluetoothGatt.connect();
		}
		if (mBluetoothGatt != null) {
			mBluetoothGatt.close();
		}
		// autoConnect is false, so this is a direct attempt; its state changes arrive in
		// mGattCallback.
		mBluetoothGatt = mBluetoothAdapter.getRemoteDevice(address).connectGatt(this, false, mGattCallback);
		mAddress = address;
		return mBluetoothGatt != null;
	}

	public BluetoothGattService getSupportGattService(String uuid) {
		// Null while unconnected or before discovery has found the service. UUID.fromString throws
		// IllegalArgumentException on a malformed string.
		return mBluetoothGatt == null ? null : mBluetoothGatt.getService(UUID.fromString(uuid));
	}

	public boolean writeCharacterData(String serviceUuid, String charUuid, byte[] data) {
		BluetoothGattService service = getSupportGattService(serviceUuid);
		BluetoothGattCharacteristic characteristic = service == null ? null : service.getCharacteristic(UUID.fromString(charUuid));
		// False when the service or characteristic is missing. True only means the write request
		// was started; no broadcast reports its completion.
		if (characteristic == null) {
			return false;
		}
		characteristic.setValue(data);
		return mBluetoothGatt.writeCharacteristic(characteristic);
	}

	public void setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enabled) {
		if (mBluetoothGatt != null) {
			// Only turns on local delivery to onCharacteristicChanged; the device starts sending
			// once setEnableNotify writes its descriptor.
			mBluetoothGatt.setCharacteristicNotification(characteristic, enabled);
		}
	}

	public void readCharacteristic(BluetoothGattCharacteristic characteristic) {
		if (mBluetoothGatt != null) {
			mBluetoothGatt.readCharacteristic(characteristic);
		}
	}

	/** 写通知描述符(0x2902), 让设备开始/停止发通知 */
	public void setEnableNotify(BluetoothGattCharacteristic characteristic, boolean enable) {
		// Runs before any null check, so characteristic itself must not be null.
		BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
		if (mBluetoothGatt != null && descriptor != null) {
			descriptor.setValue(enable ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
					: BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
			mBluetoothGatt.writeDescriptor(descriptor);
		}
	}

	private void broadcast(String action, byte[] data) {
		Intent intent = new Intent(action);
		if (data != null) {
			// Example: {0x01, 0xAB} becomes "01AB"; with null data the intent carries no extra.
			intent.putExtra(EXTRA_DATA, BytesUtils.BytesToString(data));
		}
		sendBroadcast(intent);
	}

	private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				broadcast(ACTION_GATT_CONNECTED, null);
				// Discovery starts as soon as the link is up, and getSupportGattService finds
				// nothing until ACTION_GATT_SERVICES_DISCOVERED has been sent.
				gatt.discoverServices();
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				// The client is not closed here, so connect with the same address can reconnect
				// it.
				broadcast(ACTION_GATT_DISCONNECTED, null);
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			if (status == BluetoothGatt.GATT_SUCCESS) {
				broadcast(ACTION_GATT_SERVICES_DISCOVERED, null);
			}
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			if (status == BluetoothGatt.GATT_SUCCESS) {
				broadcast(ACTION_DATA_AVAILABLE, characteristic.getValue());
			}
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			// Notifications use the same action and extra as reads and skip any status check, so
			// receivers cannot tell the two apart.
			broadcast(ACTION_DATA_AVAILABLE, characteristic.getValue());
		}
	};
}
