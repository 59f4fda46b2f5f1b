/*
 * Adds one FoodDetail, kept in data, to the BaseAPIResult it extends; data stays null until set.
 */
package com.xg.smartbed.client.bean.eating;

import com.base.common.bean.BaseAPIResult;

public class FoodDetailResult extends BaseAPIResult {
    private FoodDetail data;

    public FoodDetail getData() {
        return data;
    }

    public void setData(FoodDetail data) {
        this.data = data;
    }
}
