/*
 * A serializable record of one heart rate and breathing reading. It holds a status, a heartrate
 * with its heartrateStatus, a breathing value with its breathingStatus, and an addTime string, all
 * behind plain accessors.
 */
package com.xg.smartbed.client.bean.user;

import java.io.Serializable;

public class BabyMattressException implements Serializable {
    /**
     * Every numeric field is a primitive int that defaults to 0 when unset, so a heartrate of 0
     * cannot be told apart from a missing one.
     */
    private int status;
    private int heartrate;
    private int heartrateStatus;
    /**
     * addTime is kept as an unparsed string.
     */
    private String addTime;
    private int breathing;
    private int breathingStatus;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getHeartrate() {
        return heartrate;
    }

    public void setHeartrate(int heartrate) {
        this.heartrate = heartrate;
    }

    public int getHeartrateStatus() {
        return heartrateStatus;
    }

    public void setHeartrateStatus(int heartrateStatus) {
        this.heartrateStatus = heartrateStatus;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public int getBreathing() {
        return breathing;
    }

    public void setBreathing(int breathing) {
        this.breathing = breathing;
    }

    public int getBreathingStatus() {
        return breathingStatus;
    }

    public void setBreathingStatus(int breathingStatus) {
        this.breathingStatus = breathingStatus;
    }
}
