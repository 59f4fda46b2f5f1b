/*
 * API result carrying one UserBBSInfo as its data payload.
 */
package com.xg.smartbed.client.bean.bbs;

import com.base.common.bean.BaseAPIResult;

public class UserBBSInfoResult extends BaseAPIResult 
{
	private UserBBSInfo data;

	public UserBBSInfo getData() {
		return data;
	}

	public void setData(UserBBSInfo data) {
		this.data = data;
	}
}
