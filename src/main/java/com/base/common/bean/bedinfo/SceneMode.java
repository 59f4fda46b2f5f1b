/*
 * Scene payload for CMD.sceneMode. Here mode is an int, while in Sway it is a String, so the two
 * are compared differently.
 */
package com.base.common.bean.bedinfo;

import java.io.Serializable;

/**
 * 情景模式：mode 0 无，1 陪伴，2 睡眠，3 安抚
 */
public class SceneMode implements Serializable {

	private static final long serialVersionUID = 1L;

	private int mode;
	/**
	 * No status codes are defined in this class.
	 */
	private int status;
	private String action;

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}
}
