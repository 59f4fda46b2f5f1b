/*
 * Holds a list of FeedbackClass entries in feedbackTypeList next to the inherited BaseAPIResult
 * fields; the list stays null until set.
 */
package com.xg.smartbed.client.bean.user;

import com.base.common.bean.BaseAPIResult;

import java.util.List;

public class FeedbackClassData extends BaseAPIResult {
	private List<FeedbackClass> feedbackTypeList;

	public List<FeedbackClass> getFeedbackTypeList() {
		return feedbackTypeList;
	}

	public void setFeedbackTypeList(List<FeedbackClass> feedbackTypeList) {
		this.feedbackTypeList = feedbackTypeList;
	}
}
