/*
 * Serializable, so it can be passed in extras.
 */
package com.xg.smartbed.client.bean.pushmsg;

import java.io.Serializable;

/**
 * 推送消息中宝宝的体征报警（msgType "2"）
 */
public class BodyInfoPart implements Serializable {
    /**
     * The action text is kept exactly as received.
     */
    private String action;
    /**
     * Both rates are ints and default to 0 when absent.
     */
    private int breathRate;
    private int heartRate;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public int getBreathRate() {
        return breathRate;
    }

    public void setBreathRate(int breathRate) {
        this.breathRate = breathRate;
    }

    public int getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }
}
