/*
 * Holds two separate lists, one of UserMessageAct and one of UserMessageNotification, next to the
 * inherited BaseAPIResult fields. Either list may be null, and setting one leaves the other
 * untouched.
 */
package com.xg.smartbed.client.bean.user;

import com.base.common.bean.BaseAPIResult;

import java.util.List;

public class UserMessageData extends BaseAPIResult {
	private List<UserMessageAct> messageActivityBOs;

	private List<UserMessageNotification> messageNotificationBOs;

	public List<UserMessageAct> getMessageActivityBOs() {
		return messageActivityBOs;
	}

	public void setMessageActivityBOs(List<UserMessageAct> messageActivityBOs) {
		this.messageActivityBOs = messageActivityBOs;
	}

	public List<UserMessageNotification> getMessageNotificationBOs() {
		return messageNotificationBOs;
	}

	/**
	 * Stores the caller's list reference as given, so later changes to that list show through the
	 * getter.
	 */
	public void setMessageNotificationBOs(
			List<UserMessageNotification> messageNotificationBOs) {
		this.messageNotificationBOs = messageNotificationBOs;
	}
}
