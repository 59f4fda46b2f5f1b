package com.xg.smartbed.client.bean.user;

import java.io.Serializable;

/**
 * One run of the day's sleep record: s is the state (0 no data, 1 asleep, 2 awake) and n its
 * length in seconds.
 */
public class BabySleep implements Serializable {
    private int s;
    private int n;

    public int getS() {
        return s;
    }

    public void setS(int s) {
        this.s = s;
    }

    public int getN() {
        return n;
    }

    public void setN(int n) {
        this.n = n;
    }
}
