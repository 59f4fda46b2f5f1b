/*
 * Adds a BabySleepData payload, kept in data, to BaseAPIResult; data is null until set.
 */
package com.xg.smartbed.client.bean.user;

import com.base.common.bean.BaseAPIResult;

public class BabySleepResult extends BaseAPIResult {
    private BabySleepData data;

    public BabySleepData getData() {
        return data;
    }

    public void setData(BabySleepData data) {
        this.data = data;
    }

}
