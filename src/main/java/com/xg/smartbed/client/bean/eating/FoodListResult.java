/*
 * Adds a FoodListData payload, kept in data, to BaseAPIResult; data stays null until set.
 */
package com.xg.smartbed.client.bean.eating;

import com.base.common.bean.BaseAPIResult;

public class FoodListResult extends BaseAPIResult {
    private FoodListData data;

    public FoodListData getData() {
        return data;
    }

    public void setData(FoodListData data) {
        this.data = data;
    }
}
