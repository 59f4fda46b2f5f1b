package com.xg.smartbed.client.bean.user;

import java.io.Serializable;

/**
 * One entry of a device settings list (kept on the server as a JSON string). value: 0 off, 1 on,
 * 2 a row that opens another screen. The field order is the JSON order, which the change check
 * in DeviceManagementActivity compares as text.
 */
public class BabyBedSettingItem implements Serializable {
    private String name;
    private String englishName;
    private int value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEnglishName() {
        return englishName;
    }

    public void setEnglishName(String englishName) {
        this.englishName = englishName;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
