/*
 * A serializable bean for one baby record, holding ids, nickname, sex, birthday, manageId, status
 * and thermometer reminder settings. The setters for onlyMark, nickName and birthday trim
 * surrounding whitespace and pass null through unchanged, while every other setter stores its
 * value as given.
 */
package com.xg.smartbed.client.bean.user;

import java.io.Serializable;

public class BBaby implements Serializable{
    /**
     * bBabyId, sex, manageId and status are boxed Integers and may be null, unlike the primitive
     * thermometer fields, which default to 0.
     */
    private Integer bBabyId;

    private String onlyMark;

    private String nickName;

    private Integer sex;

    private String birthday;

    private Integer manageId;
    /**
     * thermometerRemindingSwitch is an int flag, and the two float bounds default to 0.0f; nothing
     * here checks that thermometerMinimum stays below thermometerMaximum.
     */
    private int thermometerRemindingSwitch;
    private float thermometerMinimum;
    private float thermometerMaximum;
    private Integer status;

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public float getThermometerMaximum() {
        return thermometerMaximum;
    }

    public void setThermometerMaximum(float thermometerMaximum) {
        this.thermometerMaximum = thermometerMaximum;
    }

    public float getThermometerMinimum() {
        return thermometerMinimum;
    }

    public void setThermometerMinimum(float thermometerMinimum) {
        this.thermometerMinimum = thermometerMinimum;
    }

    public int getThermometerRemindingSwitch() {
        return thermometerRemindingSwitch;
    }

    public void setThermometerRemindingSwitch(int thermometerRemindingSwitch) {
        this.thermometerRemindingSwitch = thermometerRemindingSwitch;
    }

    /**
     * The accessor names follow the field bBabyId exactly, with a lower-case b after get and set.
     */
    public Integer getbBabyId() {
        return bBabyId;
    }

    public void setbBabyId(Integer bBabyId) {
        this.bBabyId = bBabyId;
    }

    public String getOnlyMark() {
        return onlyMark;
    }

    public void setOnlyMark(String onlyMark) {
        // Trimming stores "  abc " as "abc", and a value made only of spaces becomes the empty
        // string, not null.
        this.onlyMark = onlyMark == null ? null : onlyMark.trim();
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName == null ? null : nickName.trim();
    }

    public Integer getSex() {
        return sex;
    }

    public void setSex(Integer sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday == null ? null : birthday.trim();
    }

    public Integer getManageId() {
        return manageId;
    }

    public void setManageId(Integer manageId) {
        this.manageId = manageId;
    }
}
