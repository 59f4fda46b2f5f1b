/*
 * Adds a BabyItem list, kept in data, to BaseAPIResult; the stored list is returned as is and is
 * null until set.
 */
package com.xg.smartbed.client.bean.user;

import com.base.common.bean.BaseAPIResult;

import java.util.List;

public class BabyListResult extends BaseAPIResult {
    private List<BabyItem> data;

    public List<BabyItem> getData() {
        return data;
    }

    public void setData(List<BabyItem> data) {
        this.data = data;
    }

}
