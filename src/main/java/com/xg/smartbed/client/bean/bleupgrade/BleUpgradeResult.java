/*
 * Adds a BleUpgradeData payload, kept in data, to the BaseAPIResult it extends; data stays null
 * until set.
 */
package com.xg.smartbed.client.bean.bleupgrade;

import com.base.common.bean.BaseAPIResult;

public class BleUpgradeResult extends BaseAPIResult {
    private BleUpgradeData data;

    public BleUpgradeData getData() {
        return data;
    }

    public void setData(BleUpgradeData data) {
        this.data = data;
    }
}
