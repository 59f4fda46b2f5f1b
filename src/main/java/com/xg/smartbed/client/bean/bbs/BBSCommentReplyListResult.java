/*
 * API result whose data payload is a BBSCommentReplyListData, which in turn wraps the reply list.
 */
package com.xg.smartbed.client.bean.bbs;

import com.base.common.bean.BaseAPIResult;

public class BBSCommentReplyListResult extends BaseAPIResult 
{
	private BBSCommentReplyListData data;

	public BBSCommentReplyListData getData() {
		return data;
	}

	public void setData(BBSCommentReplyListData data) {
		this.data = data;
	}
}
