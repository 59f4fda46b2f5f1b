/*
 * Rocking payload for CMD.sway, with a constructor that sets action, status, rate and time
 * together.
 */
package com.base.common.bean.bedinfo;

import java.io.Serializable;

/**
 * 摇床：action 1 开关，2 速度，3 时间；mode 3 问候；rate 1-5；time 分钟；timeProgress 已摇秒数
 */
public class Sway implements Serializable {

	private static final long serialVersionUID = 1L;

	private String action;
	private String mode;
	private int status;
	private int rate;
	private int time;
	/**
	 * time is in minutes and timeProgress in seconds according to the class comment, so convert
	 * before comparing: a 3-minute run is done at 180.
	 */
	private int timeProgress;

	/**
	 * Empty instance; its fields are then filled through the setters.
	 */
	public Sway() {
	}

	/**
	 * Leaves mode null and timeProgress 0; set them with their setters when needed.
	 */
	public Sway(String action, int status, int rate, int time) {
		this.action = action;
		this.status = status;
		this.rate = rate;
		this.time = time;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getRate() {
		return rate;
	}

	public void setRate(int rate) {
		this.rate = rate;
	}

	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public int getTimeProgress() {
		return timeProgress;
	}

	public void setTimeProgress(int timeProgress) {
		this.timeProgress = timeProgress;
	}
}
