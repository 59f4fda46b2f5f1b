/*
 * One food category's id, name and cover picture, carried alongside the BaseAPIResult fields.
 */
package com.xg.smartbed.client.bean.eating;

import com.base.common.bean.BaseAPIResult;

/**
 * One food category: its id (sent as sysCanNotEatTypeid), name and cover picture.
 */
public class FoodCategoryItem extends BaseAPIResult {
    /**
     * Defaults to 0 when absent.
     */
    private int sysCanNotEatTypeid;
    private String name;
    /**
     * URL of the cover image.
     */
    private String coverUrl;

    public int getSysCanNotEatTypeid() {
        return sysCanNotEatTypeid;
    }

    public void setSysCanNotEatTypeid(int sysCanNotEatTypeid) {
        this.sysCanNotEatTypeid = sysCanNotEatTypeid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }
}
