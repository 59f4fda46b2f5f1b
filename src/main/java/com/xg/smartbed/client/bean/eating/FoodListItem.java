/*
 * A summary row for one food inside FoodListData's list. It repeats a subset of FoodDetail's
 * fields, namely coverUrl, name, pregnant, theMonth, lactation and complementary, and adds
 * sysCanNotEatid, with plain accessors and no validation.
 */
package com.xg.smartbed.client.bean.eating;

import com.base.common.bean.BaseAPIResult;

public class FoodListItem extends BaseAPIResult {
    /**
     * sysCanNotEatid is a primitive int, so a missing id reads as 0; no other id field exists on
     * this row.
     */
    private int sysCanNotEatid;
    private String coverUrl;
    private String name;
    /**
     * pregnant, theMonth and lactation default to 0 when unset, whereas complementary is a String
     * and defaults to null.
     */
    private int pregnant;
    private int theMonth;
    private int lactation;
    private String complementary;

    public int getSysCanNotEatid() {
        return sysCanNotEatid;
    }

    public void setSysCanNotEatid(int sysCanNotEatid) {
        this.sysCanNotEatid = sysCanNotEatid;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPregnant() {
        return pregnant;
    }

    public void setPregnant(int pregnant) {
        this.pregnant = pregnant;
    }

    public int getTheMonth() {
        return theMonth;
    }

    public void setTheMonth(int theMonth) {
        this.theMonth = theMonth;
    }

    public int getLactation() {
        return lactation;
    }

    public void setLactation(int lactation) {
        this.lactation = lactation;
    }

    public String getComplementary() {
        return complementary;
    }

    public void setComplementary(String complementary) {
        this.complementary = complementary;
    }

}
