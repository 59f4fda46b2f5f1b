/*
 * Holds the detail of one food and is carried as the data of FoodDetailResult. It has integer
 * flags and a month, explanation strings, image URLs and an update time. Every getter and setter
 * reads or writes its field as given, with no checks, trimming or conversion.
 */
package com.xg.smartbed.client.bean.eating;

import com.base.common.bean.BaseAPIResult;

public class FoodDetail extends BaseAPIResult{
    /**
     * lactation, pregnant, theMonth and canNotEatTypeid are primitive ints, so an unset value
     * reads as 0 rather than null, and callers cannot tell a missing value from an explicit 0.
     */
    private int lactation;
    private String coverUrl;
    private String theMonthExplain;
    /**
     * updateTime is kept as a raw string; nothing here parses or formats it.
     */
    private String updateTime;
    /**
     * canNotEatTypeid is the only id on this bean, while the list rows in FoodListItem carry
     * sysCanNotEatid instead, so ids are not shared field for field between the two types.
     */
    private int canNotEatTypeid;
    private int theMonth;
    private String pregnantExplain;
    private String pictureUrl;
    private String nickName;
    private String name;
    private int pregnant;
    /**
     * complementary is a String, unlike the three int status fields lactation, pregnant and
     * theMonth; FoodListItem uses the same types, so code that copies between the two can assign
     * each field straight across.
     */
    private String complementary;
    private String complementaryExplain;
    /**
     * Each *Explain string is named after one of the four status fields: lactation, pregnant,
     * theMonth and complementary. The explanation strings stay null until set, independently of
     * their status values.
     */
    private String lactationExplain;


    public int getLactation() {
        return lactation;
    }

    public void setLactation(int lactation) {
        this.lactation = lactation;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getTheMonthExplain() {
        return theMonthExplain;
    }

    public void setTheMonthExplain(String theMonthExplain) {
        this.theMonthExplain = theMonthExplain;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public int getCanNotEatTypeid() {
        return canNotEatTypeid;
    }

    public void setCanNotEatTypeid(int canNotEatTypeid) {
        this.canNotEatTypeid = canNotEatTypeid;
    }

    public int getTheMonth() {
        return theMonth;
    }

    public void setTheMonth(int theMonth) {
        this.theMonth = theMonth;
    }

    public String getPregnantExplain() {
        return pregnantExplain;
    }

    public void setPregnantExplain(String pregnantExplain) {
        this.pregnantExplain = pregnantExplain;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getComplementary() {
        return complementary;
    }

    public void setComplementary(String complementary) {
        this.complementary = complementary;
    }


    public int getPregnant() {
        return pregnant;
    }

    public void setPregnant(int pregnant) {
        this.pregnant = pregnant;
    }


    public String getComplementaryExplain() {
        return complementaryExplain;
    }

    public void setComplementaryExplain(String complementaryExplain) {
        this.complementaryExplain = complementaryExplain;
    }

    public String getLactationExplain() {
        return lactationExplain;
    }

    public void setLactationExplain(String lactationExplain) {
        this.lactationExplain = lactationExplain;
    }
}
