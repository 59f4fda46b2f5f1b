/*
 * Temperature and humidity pair held as floats. The two-argument constructor fills both, while the
 * empty one leaves both at 0.0.
 */
package com.base.common.bean.bedinfo;

import java.io.Serializable;

/**
 * 温湿度
 */
public class TH implements Serializable {

	private static final long serialVersionUID = 1L;

	private float temperature;
	private float humidity;

	public TH() {
	}

	/**
	 * Arguments come in this order: temperature first, then humidity.
	 */
	public TH(float temperature, float humidity) {
		this.temperature = temperature;
		this.humidity = humidity;
	}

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
}
