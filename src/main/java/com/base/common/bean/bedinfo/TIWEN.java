/*
 * Reading with a float temperature, an int battery level and an int status. An unset status is 0,
 * which the class comment lists as normal, so an empty object reads as normal.
 */
package com.base.common.bean.bedinfo;

import java.io.Serializable;

/**
 * 体温计：温度、电量（%）、状态 0 正常，1 偏高，2 偏低，3 佩戴不正确
 */
public class TIWEN implements Serializable {

	private static final long serialVersionUID = 1L;

	private float temperature;
	private int electricity;
	private int status;

	public float getTemperature() {
		return temperature;
	}

	public void setTemperature(float temperature) {
		this.temperature = temperature;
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
