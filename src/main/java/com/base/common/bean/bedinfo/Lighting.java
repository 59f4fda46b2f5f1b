/*
 * Light payload for CMD.light: a String mode and three int settings that default to 0 when unset.
 */
package com.base.common.bean.bedinfo;

import java.io.Serializable;

/**
 * 灯光：mode 1 亮度，2 颜色；status 1 开；liangdu 亮度；index 颜色序号
 */
public class Lighting implements Serializable {

	private static final long serialVersionUID = 1L;

	private String mode;
	private int status;
	private int liangdu;
	/**
	 * No setter here checks ranges, so an out-of-range index or liangdu is stored as given.
	 */
	private int index;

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

	public int getLiangdu() {
		return liangdu;
	}

	public void setLiangdu(int liangdu) {
		this.liangdu = liangdu;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}
}
