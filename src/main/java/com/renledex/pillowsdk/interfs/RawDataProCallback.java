/*
 * Raw-data callback that also receives the unfiltered sample values as integers.
 */
package com.renledex.pillowsdk.interfs;

/**
 * 原始数据回调, 另外交出未经滤波的原始采样值
 */
public interface RawDataProCallback extends RawDataCallback {
	void proRawData(int[] rawValueList);
}
