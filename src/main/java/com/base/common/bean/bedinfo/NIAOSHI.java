/*
 * Reading with two float measures and two int fields, each stored exactly as its setter receives
 * it.
 */
package com.base.common.bean.bedinfo;

import java.io.Serializable;

/**
 * 尿湿检测器：温度、湿度、电量（%）、状态 1 尿湿
 */
public class NIAOSHI implements Serializable {

	/**
	 * Kept fixed so existing serialized copies stay readable after compatible changes.
	 */
	private static final long serialVersionUID = 1L;

	private float temperature;
	private float humidity;
	/**
	 * Nothing limits this to 0..100; values outside that range pass straight through.
	 */
	private int electricity;
	private int status;

	public float getTemperature() {
		return temperature;
	}

	public void setTemperature(float temperature) {
		this.temperature = temperature;
	}

	public float getHumidity() {
		return humidity;
	}

	public void setHumidity(float humidity) {
		this.humidity = humidity;
	}

	public int getElectricity() {
		return electricity;
	}

	public void setElectricity(int electricity) {
		this.electricity = electricity;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
