/*
 * Three text fields, each shown as received.
 */
package com.xg.smartbed.client.bean.user;

import java.io.Serializable;

/**
 * 消息中心的活动消息
 */
public class UserMessageAct implements Serializable {
	private String title;
	private String briefIntroduction;
	/**
	 * UserMessageActivityAdapter displays this text without formatting it.
	 */
	private String messagePushTime;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getBriefIntroduction() {
		return briefIntroduction;
	}

	public void setBriefIntroduction(String briefIntroduction) {
		this.briefIntroduction = briefIntroduction;
	}

	public String getMessagePushTime() {
		return messagePushTime;
	}

	public void setMessagePushTime(String messagePushTime) {
		this.messagePushTime = messagePushTime;
	}
}
