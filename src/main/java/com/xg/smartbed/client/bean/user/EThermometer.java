/*
 * Serializable bean for a device record with two Integer ids and four String fields. Every setter
 * here stores its argument as given, with no trimming. Padded strings therefore stay padded,
 * unlike the matching fields in EBabyBed and EMattress.
 */
package com.xg.smartbed.client.bean.user;

import java.io.Serializable;

public class EThermometer implements Serializable {
	private Integer eThermometerId;
		
	private Integer eTypeId;
	
	private String onlyMark;
	
	private String macAddress;

	private String firmwareEdition;

	private String uniqueNumber;

	public String getFirmwareEdition() {
		return firmwareEdition;
	}

	public void setFirmwareEdition(String firmwareEdition) {
		this.firmwareEdition = firmwareEdition;
	}

	public String getUniqueNumber() {
		return uniqueNumber;
	}

	public void setUniqueNumber(String uniqueNumber) {
		this.uniqueNumber = uniqueNumber;
	}

	public Integer geteThermometerId() {
		return eThermometerId;
	}

	public void seteThermometerId(Integer eThermometerId) {
		this.eThermometerId = eThermometerId;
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
		// No trim here, so " X1 " and "X1" are kept as different values.
		this.onlyMark = onlyMark;
	}

	public String getMacAddress() {
		return macAddress;
	}

	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}

}
