/*
 * Adds a FoodCategoryItem list, kept in data, to BaseAPIResult; the getter returns the stored list
 * itself, not a copy, and returns null until set.
 */
package com.xg.smartbed.client.bean.eating;

import com.base.common.bean.BaseAPIResult;

import java.util.List;

public class FoodCategoryResult extends BaseAPIResult {
    private List<FoodCategoryItem> data;

    public List<FoodCategoryItem> getData() {
        return data;
    }

    public void setData(List<FoodCategoryItem> data) {
        this.data = data;
    }

}
