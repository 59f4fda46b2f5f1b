/*
 * Single-field payload carried in CMD.group; eventId is a String code, so compare it with equals.
 */
package com.base.common.bean.bedinfo;

import java.io.Serializable;

/**
 * 视频组事件：eventId 1 请求视频，0 已接受
 */
public class GROUP implements Serializable {

	private static final long serialVersionUID = 1L;

	private String eventId;

	public String getEventId() {
		return eventId;
	}

	public void setEventId(String eventId) {
		this.eventId = eventId;
	}
}
