package com.renledex.pillowsdk.domain;

import java.io.Serializable;

/**
 * 扫描到的蓝牙设备
 */
public class BleDevice implements Serializable {
	public String address;	//MAC地址
	public String deviceName;	//设备名称
	public String deviceId;	//设备号
	public String modelName;	//蓝牙名称
}
