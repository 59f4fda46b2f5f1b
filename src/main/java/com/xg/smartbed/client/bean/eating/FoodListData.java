/*
 * Holds the sysCanNotEatList of FoodListItem rows and is the data payload of FoodListResult; the
 * getter returns the stored list, which is null until set.
 */
package com.xg.smartbed.client.bean.eating;

import com.base.common.bean.BaseAPIResult;

import java.util.List;

public class FoodListData extends BaseAPIResult {
    private List<FoodListItem> sysCanNotEatList;

    public List<FoodListItem> getSysCanNotEatList() {
        return sysCanNotEatList;
    }

    public void setSysCanNotEatList(List<FoodListItem> sysCanNotEatList) {
        this.sysCanNotEatList = sysCanNotEatList;
    }

}
