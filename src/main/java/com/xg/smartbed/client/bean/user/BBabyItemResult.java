/*
 * Adds a BBabyItem payload, kept in data, to the BaseAPIResult it extends; data is null until set.
 */
package com.xg.smartbed.client.bean.user;

import com.base.common.bean.BaseAPIResult;

public class BBabyItemResult extends BaseAPIResult {
    private BBabyItem data;

    public BBabyItem getData() {
        return data;
    }

    public void setData(BBabyItem data) {
        this.data = data;
    }
}
