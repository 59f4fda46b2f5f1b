/*
 * Title, body and push time of a notification, all kept as text.
 */
package com.xg.smartbed.client.bean.user;

import java.io.Serializable;

/**
 * 消息中心的通知消息
 */
public class UserMessageNotification implements Serializable {
	private String title;
	private String content;
	/**
	 * Shown as received and not parsed here.
	 */
	private String messagePushTime;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getMessagePushTime() {
		return messagePushTime;
	}

	public void setMessagePushTime(String messagePushTime) {
		this.messagePushTime = messagePushTime;
	}
}
