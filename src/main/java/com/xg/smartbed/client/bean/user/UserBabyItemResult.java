/*
 * Wraps one UserBabyItem in data next to the inherited BaseAPIResult fields.
 */
package com.xg.smartbed.client.bean.user;

import com.base.common.bean.BaseAPIResult;

public class UserBabyItemResult extends BaseAPIResult {
	private UserBabyItem data;

	public UserBabyItem getData() {
		return data;
	}

	public void setData(UserBabyItem data) {
		this.data = data;
	}
}
