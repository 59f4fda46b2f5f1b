/*
 * Wraps one UserDeviceListData in data next to the inherited BaseAPIResult fields; data stays null
 * until set.
 */
package com.xg.smartbed.client.bean.user;

import com.base.common.bean.BaseAPIResult;

public class UserDeviceListResult extends BaseAPIResult {
	private UserDeviceListData data;

	public UserDeviceListData getData() {
		return data;
	}

	public void setData(UserDeviceListData data) {
		this.data = data;
	}
}
