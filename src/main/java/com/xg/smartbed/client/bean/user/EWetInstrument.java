/*
 * Serializable bean for a device record with two Integer ids and four String fields. Only
 * setOnlyMark trims its input, keeping null as null. macAddress, uniqueNumber and firmwareEdition
 * are stored exactly as passed.
 */
package com.xg.smartbed.client.bean.user;

import java.io.Serializable;

public class EWetInstrument implements Serializable {
    private Integer eWetInstrumentId;

    private Integer eTypeId;

    private String onlyMark;
    
    private String macAddress;

    private String uniqueNumber;

	public String getFirmwareEdition() {
		return firmwareEdition;
	}

	public void setFirmwareEdition(String firmwareEdition) {
		this.firmwareEdition = firmwareEdition;
	}

	/**
	 * Declared below its accessors, which Java permits anywhere in the class body; like the other
	 * fields it is null until set.
	 */
	private String firmwareEdition;

	public String getUniqueNumber() {
		return uniqueNumber;
	}

	public void setUniqueNumber(String uniqueNumber) {
		this.uniqueNumber = uniqueNumber;
	}

	public String getMacAddress() {
		return macAddress;
	}

	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}

	public Integer geteWetInstrumentId() {
		return eWetInstrumentId;
	}

	public void seteWetInstrumentId(Integer eWetInstrumentId) {
		this.eWetInstrumentId = eWetInstrumentId;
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
    
    
    
}
