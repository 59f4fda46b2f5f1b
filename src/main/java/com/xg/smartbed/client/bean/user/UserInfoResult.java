/*
 * getData() returns the user record, or null when the reply has none.
 */
package com.xg.smartbed.client.bean.user;

import com.base.common.bean.BaseAPIResult;

/**
 * queryUserByUserId 的返回
 */
public class UserInfoResult extends BaseAPIResult {
	private UserInfo data;

	public UserInfo getData() {
		return data;
	}

	public void setData(UserInfo data) {
		this.data = data;
	}
}
