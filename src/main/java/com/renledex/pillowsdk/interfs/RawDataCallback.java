package com.renledex.pillowsdk.interfs;

/**
 * 原始数据回调, rawData[i] = {心跳波形, 呼吸波形, 第三通道}
 */
public interface RawDataCallback extends ResultCallback {
	void handleRawData(float[][] rawData);
}
