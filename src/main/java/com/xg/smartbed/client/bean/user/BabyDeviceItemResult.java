/*
 * Adds a BabyDeviceItem payload, kept in data, to the BaseAPIResult it extends; data is null until
 * set.
 */
package com.xg.smartbed.client.bean.user;

import com.base.common.bean.BaseAPIResult;

public class BabyDeviceItemResult extends BaseAPIResult{

    private BabyDeviceItem data;

    public BabyDeviceItem getData() {
        return data;
    }

    public void setData(BabyDeviceItem data) {
        this.data = data;
    }
}
