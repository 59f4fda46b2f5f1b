/*
 * Result callback that also receives each parsed real-time reading as RealTimeData.
 */
package com.renledex.pillowsdk.interfs;

import com.renledex.pillowsdk.domain.RealTimeData;

/**
 * 实时数据回调
 */
public interface RealtimeDataCallback extends ResultCallback {
	void handleRealtimeData(RealTimeData data);
}
