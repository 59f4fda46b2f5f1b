/*
 * Adds a BabyMattressExceptionData payload, kept in data, to BaseAPIResult; data stays null until
 * set.
 */
package com.xg.smartbed.client.bean.user;

import com.base.common.bean.BaseAPIResult;

public class BabyMattressExceptionResult extends BaseAPIResult {
    private BabyMattressExceptionData data;

    public BabyMattressExceptionData getData() {
        return data;
    }

    public void setData(BabyMattressExceptionData data) {
        this.data = data;
    }
}
