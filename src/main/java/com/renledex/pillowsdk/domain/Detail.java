package com.renledex.pillowsdk.domain;

/**
 * 一段历史监测记录的详细数据, 每条记录一项
 */
public class Detail {
	public byte[] breathRate;	//呼吸率
	public short[] heartRate;	//心率
	public byte[] status;	//状态
	public byte[] statusValue;	//状态值
}
