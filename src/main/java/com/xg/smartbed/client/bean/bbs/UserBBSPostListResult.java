/*
 * API result whose data payload is a UserBBSPostListData, one level above the post list.
 */
package com.xg.smartbed.client.bean.bbs;

import com.base.common.bean.BaseAPIResult;

public class UserBBSPostListResult extends BaseAPIResult 
{
	private UserBBSPostListData data;

	public UserBBSPostListData getData() {
		return data;
	}

	public void setData(UserBBSPostListData data) {
		this.data = data;
	}
}
