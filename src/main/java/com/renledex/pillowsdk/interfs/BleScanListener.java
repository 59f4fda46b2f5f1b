/*
 * Callbacks for one Bluetooth scan: start, each device found, then finish.
 */
package com.renledex.pillowsdk.interfs;

import com.renledex.pillowsdk.domain.BleDevice;

/**
 * 蓝牙扫描监听器
 */
public interface BleScanListener {
	void onBleScanStart();

	void onBleScan(BleDevice device);

	void onBleScanFinish();
}
