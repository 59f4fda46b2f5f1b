/*
 * Carries one BleUpgradeItem in firmwareEdition and serves as the data payload of
 * BleUpgradeResult; the field stays null until set.
 */
package com.xg.smartbed.client.bean.bleupgrade;

import com.base.common.bean.BaseAPIResult;

public class BleUpgradeData extends BaseAPIResult {
    private BleUpgradeItem firmwareEdition;

    public BleUpgradeItem getFirmwareEdition() {
        return firmwareEdition;
    }

    public void setFirmwareEdition(BleUpgradeItem firmwareEdition) {
        this.firmwareEdition = firmwareEdition;
    }
}
