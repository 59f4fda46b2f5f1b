/*
 * One String action carried in CMD.syncSetting; no action values are defined in this class.
 */
package com.base.common.bean.bedinfo;

import java.io.Serializable;

/**
 * 同步设置的动作
 */
public class SyncSetting implements Serializable {

	private static final long serialVersionUID = 1L;

	private String action;

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}
}
