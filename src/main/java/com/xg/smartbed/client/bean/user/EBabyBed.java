/*
 * Serializable bean for one device record: two Integer ids, three String identifiers and an
 * Integer activation state. The String setters trim their input and pass null through unchanged.
 * The Integer setters store values as given, so any of them may hold null.
 */
package com.xg.smartbed.client.bean.user;

import java.io.Serializable;

public class EBabyBed implements Serializable {

	private Integer eBabyBedId;

	private Integer eTypeId;

	private String onlyMark;

	private String macAddress;
	
	private String serialNumber;

	private Integer activationState;

	public Integer geteBabyBedId() {
		return eBabyBedId;
	}

	public void seteBabyBedId(Integer eBabyBedId) {
		this.eBabyBedId = eBabyBedId;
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
		// Trimming drops outer whitespace only, so " 12AB " is stored as "12AB" and an all-space
		// string becomes empty rather than null.
		this.onlyMark = onlyMark == null ? null : onlyMark.trim();
	}

	public String getMacAddress() {
		return macAddress;
	}

	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress == null ? null : macAddress.trim();
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber == null ? null : serialNumber.trim();
	}

	public Integer getActivationState() {
		return activationState;
	}

	public void setActivationState(Integer activationState) {
		this.activationState = activationState;
	}

}
