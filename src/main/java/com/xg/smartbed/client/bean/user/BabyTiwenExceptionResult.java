/*
 * Adds a BabyTiwenExceptionData payload, kept in data, to the BaseAPIResult it extends; data is
 * null until set.
 */
package com.xg.smartbed.client.bean.user;

import com.base.common.bean.BaseAPIResult;

public class BabyTiwenExceptionResult extends BaseAPIResult {
    private BabyTiwenExceptionData data;

    public BabyTiwenExceptionData getData() {
        return data;
    }

    public void setData(BabyTiwenExceptionData data) {
        this.data = data;
    }
}
