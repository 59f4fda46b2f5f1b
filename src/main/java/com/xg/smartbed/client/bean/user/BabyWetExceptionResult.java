/*
 * Adds a BabyWetExceptionData payload, kept in data, to the BaseAPIResult it extends; data is null
 * until set.
 */
package com.xg.smartbed.client.bean.user;

import com.base.common.bean.BaseAPIResult;

public class BabyWetExceptionResult extends BaseAPIResult {
    private BabyWetExceptionData data;

    public BabyWetExceptionData getData() {
        return data;
    }

    public void setData(BabyWetExceptionData data) {
        this.data = data;
    }
}
