/*
 * Serializable, so it can travel in an Intent or a Bundle.
 */
package com.xg.smartbed.client.bean.pushmsg;

import java.io.Serializable;

/**
 * 推送消息中宝宝、设备、成员的变动（msgType "1"）
 */
public class BabyPart implements Serializable {
    /**
     * The action text is kept exactly as received.
     */
    private String action;
    /**
     * Mobile number text as sent in the push.
     */
    private String mobile;
    private String deviceType;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }
}
