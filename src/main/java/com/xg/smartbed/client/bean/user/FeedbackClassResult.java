/*
 * Wraps one FeedbackClassData in data next to the inherited BaseAPIResult fields; data stays null
 * until set.
 */
package com.xg.smartbed.client.bean.user;

import com.base.common.bean.BaseAPIResult;

public class FeedbackClassResult extends BaseAPIResult {
	private FeedbackClassData data;

	public FeedbackClassData getData() {
		return data;
	}

	public void setData(FeedbackClassData data) {
		this.data = data;
	}
}
