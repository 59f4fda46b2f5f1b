/*
 * API result whose data payload is a BBSCommentListData, adding one level of nesting above the
 * comment list.
 */
package com.xg.smartbed.client.bean.bbs;

import com.base.common.bean.BaseAPIResult;

public class BBSCommentListResult extends BaseAPIResult 
{
	private BBSCommentListData data;

	public BBSCommentListData getData() {
		return data;
	}

	public void setData(BBSCommentListData data) {
		this.data = data;
	}
}
