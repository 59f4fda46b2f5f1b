/*
 * Carries a UserMessageData in data alongside the base result fields.
 */
package com.xg.smartbed.client.bean.user;

import com.base.common.bean.BaseAPIResult;

/**
 * 消息中心的返回
 */
public class UserMessageResult extends BaseAPIResult {
	private UserMessageData data;

	public UserMessageData getData() {
		return data;
	}

	public void setData(UserMessageData data) {
		this.data = data;
	}
}
