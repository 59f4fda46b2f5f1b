/*
 * One temperature record, Serializable so it can travel in extras.
 */
package com.xg.smartbed.client.bean.user;

import java.io.Serializable;

/**
 * One abnormal temperature record. temperatureStatus: 0 normal, 1 high, 2 low.
 */
public class BabyTiwenException implements Serializable {
    /**
     * Kept as text and not parsed here.
     */
    private String addTime;
    private float temperature;
    /**
     * A missing field leaves this at 0, which reads as normal under the class's own codes.
     */
    private int temperatureStatus;

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public float getTemperature() {
        return temperature;
    }

    public void setTemperature(float temperature) {
        this.temperature = temperature;
    }

    public int getTemperatureStatus() {
        return temperatureStatus;
    }

    public void setTemperatureStatus(int temperatureStatus) {
        this.temperatureStatus = temperatureStatus;
    }
}
