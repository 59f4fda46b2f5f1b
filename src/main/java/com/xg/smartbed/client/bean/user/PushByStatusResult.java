/*
 * Wraps one PushByStatusItem in data next to the inherited BaseAPIResult fields; data stays null
 * until set.
 */
package com.xg.smartbed.client.bean.user;

import com.base.common.bean.BaseAPIResult;

public class PushByStatusResult extends BaseAPIResult {
	private PushByStatusItem data;

	public PushByStatusItem getData() {
		return data;
	}

	public void setData(PushByStatusItem data) {
		this.data = data;
	}
}
