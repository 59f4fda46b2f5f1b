package com.renledex.pillowsdk.interfs;

/**
 * 蓝牙状态改变监听器, state 为 PillowHelper.STATE_*
 */
public interface BleStateChangedListener {
	void onStateChanged(int state);
}
