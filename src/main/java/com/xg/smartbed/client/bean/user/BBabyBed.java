/*
 * A serializable bean of four settings strings. Its fields are package-private, so classes in this
 * package can read and write them directly and skip the accessors.
 */
package com.xg.smartbed.client.bean.user;

import java.io.Serializable;

public class BBabyBed implements Serializable{

    /**
     * Each value is kept as an opaque string; nothing here parses, trims or validates it, unlike
     * the trimming setters in BMember.
     */
    String babyBedManagerSettings;
    String scenarioSetting;
    String tableSetting;
    String doNotWatchTheTimePeriod;

    public String getBabyBedManagerSettings() {
        return babyBedManagerSettings;
    }

    public void setBabyBedManagerSettings(String babyBedManagerSettings) {
        this.babyBedManagerSettings = babyBedManagerSettings;
    }

    public String getScenarioSetting() {
        return scenarioSetting;
    }

    public void setScenarioSetting(String scenarioSetting) {
        this.scenarioSetting = scenarioSetting;
    }

    public String getTableSetting() {
        return tableSetting;
    }

    public void setTableSetting(String tableSetting) {
        this.tableSetting = tableSetting;
    }

    public String getDoNotWatchTheTimePeriod() {
        return doNotWatchTheTimePeriod;
    }

    public void setDoNotWatchTheTimePeriod(String doNotWatchTheTimePeriod) {
        this.doNotWatchTheTimePeriod = doNotWatchTheTimePeriod;
    }
}
