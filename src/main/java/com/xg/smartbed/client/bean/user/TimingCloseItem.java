package com.xg.smartbed.client.bean.user;

/**
 * A timed switch-off choice of the light screen: its id and its label.
 */
public class TimingCloseItem {
    private int timeId;
    private String name;

    public int getTimeId() {
        return timeId;
    }

    public void setTimeId(int timeId) {
        this.timeId = timeId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
