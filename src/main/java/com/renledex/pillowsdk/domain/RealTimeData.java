package com.renledex.pillowsdk.domain;

/**
 * 实时数据
 */
public class RealTimeData {
	public short breathRate;	//呼吸率
	public short heartRate;	//心率
	public byte status;	//状态: 2 呼吸暂停, 3 心跳暂停, 4/6 体动, 5 离床
	public int statusValue;	//状态值
	public int sleepFlag;	//入睡标记
	public int wakeFlag;	//清醒标记
	public int raw;	//原始值
	public int breathRaw;	//呼吸原始值
	public int heartRaw;	//心跳原始值
}
