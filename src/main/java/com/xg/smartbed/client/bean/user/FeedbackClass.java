/*
 * The id and name of one feedback category.
 */
package com.xg.smartbed.client.bean.user;

import java.io.Serializable;

/**
 * 意见反馈的问题分类
 */
public class FeedbackClass implements Serializable {
	/**
	 * FeedbackSecondClassAdapter turns this id into a String in its list of ticked ids.
	 */
	private int feedbackTypeId;
	private String feedbackTypeName;

	public int getFeedbackTypeId() {
		return feedbackTypeId;
	}

	public void setFeedbackTypeId(int feedbackTypeId) {
		this.feedbackTypeId = feedbackTypeId;
	}

	public String getFeedbackTypeName() {
		return feedbackTypeName;
	}

	public void setFeedbackTypeName(String feedbackTypeName) {
		this.feedbackTypeName = feedbackTypeName;
	}
}
