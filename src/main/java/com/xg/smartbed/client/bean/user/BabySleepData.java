/*
 * A serializable holder for the tSleepTime list of BabySleep entries and the data payload of
 * BabySleepResult; the list is null until set.
 */
package com.xg.smartbed.client.bean.user;

import java.io.Serializable;
import java.util.List;

public class BabySleepData implements Serializable {
    private List<BabySleep> tSleepTime;

    public List<BabySleep> gettSleepTime() {
        return tSleepTime;
    }

    public void settSleepTime(List<BabySleep> tSleepTime) {
        this.tSleepTime = tSleepTime;
    }
}
