/*
 * Adds a BabyInfoItem list, kept in data, to BaseAPIResult; the list is returned as stored and is
 * null until set.
 */
package com.xg.smartbed.client.bean.user;

import com.base.common.bean.BaseAPIResult;

import java.util.List;

public class BabyInfoListResult extends BaseAPIResult{


    private List<BabyInfoItem> data;

    public List<BabyInfoItem> getData() {
        return data;
    }

    public void setData(List<BabyInfoItem> data) {
        this.data = data;
    }
}
