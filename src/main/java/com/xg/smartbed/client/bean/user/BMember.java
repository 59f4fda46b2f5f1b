/*
 * A serializable bean that links a member id to a bBabyId and a sysUserId and carries four
 * per-device settings strings. The id setters store values as given, while every settings setter
 * trims surrounding whitespace and keeps null as null.
 */
package com.xg.smartbed.client.bean.user;

import java.io.Serializable;

public class BMember implements Serializable {

    /**
     * All three ids are boxed Integers, so they can be null when absent, unlike DeviceBaby, whose
     * bBabyId is a primitive int.
     */
    private Integer bMemberId;

    private Integer bBabyId;

    private Integer sysUserId;

    private String mattressMemberSettings;

    private String babyBedMemberSettings;

    private String wetInstrumentMemberSettings;

    private String thermometerMemberSettings;

    public Integer getbMemberId() {
        return bMemberId;
    }

    public void setbMemberId(Integer bMemberId) {
        this.bMemberId = bMemberId;
    }

    public Integer getbBabyId() {
        return bBabyId;
    }

    public void setbBabyId(Integer bBabyId) {
        this.bBabyId = bBabyId;
    }

    public Integer getSysUserId() {
        return sysUserId;
    }

    public void setSysUserId(Integer sysUserId) {
        this.sysUserId = sysUserId;
    }

    public String getMattressMemberSettings() {
        return mattressMemberSettings;
    }

    public void setMattressMemberSettings(String mattressMemberSettings) {
        // For example, " {a:1} " is stored as "{a:1}". The trim happens only in this setter, so a
        // value written to the field by other means keeps its whitespace.
        this.mattressMemberSettings = mattressMemberSettings == null ? null : mattressMemberSettings.trim();
    }

    public String getBabyBedMemberSettings() {
        return babyBedMemberSettings;
    }

    public void setBabyBedMemberSettings(String babyBedMemberSettings) {
        this.babyBedMemberSettings = babyBedMemberSettings == null ? null : babyBedMemberSettings.trim();
    }

    public String getWetInstrumentMemberSettings() {
        return wetInstrumentMemberSettings;
    }

    public void setWetInstrumentMemberSettings(String wetInstrumentMemberSettings) {
        this.wetInstrumentMemberSettings = wetInstrumentMemberSettings == null ? null : wetInstrumentMemberSettings.trim();
    }

    public String getThermometerMemberSettings() {
        return thermometerMemberSettings;
    }

    public void setThermometerMemberSettings(String thermometerMemberSettings) {
        this.thermometerMemberSettings = thermometerMemberSettings == null ? null : thermometerMemberSettings.trim();
    }
}
