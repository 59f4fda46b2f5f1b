/*
 * Wraps one DeviceCategoryListData in its data field alongside the inherited BaseAPIResult fields;
 * data stays null until set.
 */
package com.xg.smartbed.client.bean.user;

import com.base.common.bean.BaseAPIResult;

public class DeviceCategoryListResult extends BaseAPIResult {
	private DeviceCategoryListData data;

	public DeviceCategoryListData getData() {
		return data;
	}

	public void setData(DeviceCategoryListData data) {
		this.data = data;
	}
}
