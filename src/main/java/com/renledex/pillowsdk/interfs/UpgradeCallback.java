/*
 * Result callback that also receives firmware upgrade progress as it advances.
 */
package com.renledex.pillowsdk.interfs;

/**
 * 固件升级进度回调(0-100)
 */
public interface UpgradeCallback extends ResultCallback {
	void onUpgrade(int progress);
}
