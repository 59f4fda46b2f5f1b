package com.xg.smartbed.client.bean.user;

import java.io.Serializable;

/**
 * One wet record. date holds when it happened (only the time for records kept on the phone).
 */
public class BabyWetException implements Serializable {
    private String date;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
