package com.xg.smartbed.client.bean.user;

/**
 * A device row of the delete dialog: its label and its type (1 bed, 2 mattress, 3 thermometer,
 * 4 wet instrument), sent as eTypeId.
 */
public class DeviceTypeItem {
    private String name;
    private int type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
