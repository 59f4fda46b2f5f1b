/*
 * Serializable bean of int readings for body moving, sleep status, status, heart rate, breathing
 * rate, electricity and a status value, plus one short named mdSleepAllTime. Each has a plain
 * getter and setter with no range checks.
 */
package com.base.common.bean.bedinfo;

import java.io.Serializable;

public class MATTRESS implements Serializable {
	/**
	 * Fixed serialVersionUID; BodyInfo, Cry and the other bedinfo classes declare the same value.
	 */
	private static final long serialVersionUID = -4174082301266577741L;
	private int bodyMoving;
	private int sleepStatus;
	/**
	 * A short holds -32768 to 32767, so an int result needs a cast before the setter, and a cast
	 * wraps large values, for example 40000 becomes -25536.
	 */
	private short mdSleepAllTime;
	private int status;;
	private int heartRate;
	private int breathingRate;
	private int electricity;
	private int statusValue;

	public int getBodyMoving() {
		return bodyMoving;
	}

	public void setBodyMoving(int bodyMoving) {
		this.bodyMoving = bodyMoving;
	}

	public int getSleepStatus() {
		return sleepStatus;
	}

	public void setSleepStatus(int sleepStatus) {
		this.sleepStatus = sleepStatus;
	}

	public short getMdSleepAllTime() {
		return mdSleepAllTime;
	}

	public void setMdSleepAllTime(short mdSleepAllTime) {
		this.mdSleepAllTime = mdSleepAllTime;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getHeartRate() {
		return heartRate;
	}

	public void setHeartRate(int heartRate) {
		this.heartRate = heartRate;
	}

	public int getBreathingRate() {
		return breathingRate;
	}

	public void setBreathingRate(int breathingRate) {
		this.breathingRate = breathingRate;
	}

	public int getElectricity() {
		return electricity;
	}

	public void setElectricity(int electricity) {
		this.electricity = electricity;
	}

	public int getStatusValue() {
		return statusValue;
	}

	public void setStatusValue(int statusValue) {
		this.statusValue = statusValue;
	}

}
