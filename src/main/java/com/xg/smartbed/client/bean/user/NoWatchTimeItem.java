package com.xg.smartbed.client.bean.user;

import java.io.Serializable;
import java.util.List;

/**
 * A period in which the bed's video may not be watched. date holds weekdays, 0 = Monday to
 * 6 = Sunday; iswitch 1 means the period is on.
 */
public class NoWatchTimeItem implements Serializable {
    private String startTime;
    private String endTime;
    private List<Integer> date;
    private int iswitch;

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public List<Integer> getDate() {
        return date;
    }

    public void setDate(List<Integer> date) {
        this.date = date;
    }

    public int getIswitch() {
        return iswitch;
    }

    public void setIswitch(int iswitch) {
        this.iswitch = iswitch;
    }
}
