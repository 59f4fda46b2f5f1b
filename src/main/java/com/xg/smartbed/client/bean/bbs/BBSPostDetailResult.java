/*
 * API result carrying a single BBSPostDetailData as its data payload.
 */
package com.xg.smartbed.client.bean.bbs;

import com.base.common.bean.BaseAPIResult;

public class BBSPostDetailResult extends BaseAPIResult 
{
	private BBSPostDetailData data;

	public BBSPostDetailData getData() {
		return data;
	}

	public void setData(BBSPostDetailData data) {
		this.data = data;
	}
}
