package com.renledex.pillowsdk.domain;

import java.io.Serializable;

/**
 * 一段历史监测记录的汇总
 */
public class Summary implements Serializable {
	public int startTime;	//开始时间(秒)
	public float timezone;	//时区(小时)
	public int recordCount;	//记录条数
	public int timeStep;	//记录间隔
	public int stopMode;	//结束方式
	public String deviceId;	//设备号
}
