/*
 * Serializable bean for a device record with two Integer ids and three Strings. The setters for
 * onlyMark and macAddress trim their input and keep null as null. The other setters store values
 * as given.
 */
package com.xg.smartbed.client.bean.user;

import java.io.Serializable;

public class EMattress implements Serializable{

    private Integer eMattressId;

    private Integer eTypeId;

    private String onlyMark;

    private String macAddress;
    
    private String firmwareEdition;

	public String getFirmwareEdition() {
		return firmwareEdition;
	}

	/**
	 * Stored untouched, unlike onlyMark and macAddress, so a value such as " 1.0 " keeps its
	 * spaces.
	 */
	public void setFirmwareEdition(String firmwareEdition) {
		this.firmwareEdition = firmwareEdition;
	}

	public Integer geteMattressId() {
        return eMattressId;
    }

    public void seteMattressId(Integer eMattressId) {
        this.eMattressId = eMattressId;
    }

    public Integer geteTypeId() {
        return eTypeId;
    }

    public void seteTypeId(Integer eTypeId) {
        this.eTypeId = eTypeId;
    }

    public String getOnlyMark() {
        return onlyMark;
    }

    public void setOnlyMark(String onlyMark) {
        this.onlyMark = onlyMark == null ? null : onlyMark.trim();
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress == null ? null : macAddress.trim();
    }
}
