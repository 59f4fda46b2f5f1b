/*
 * The user sits two levels down, at getData().getSysUser().
 */
package com.xg.smartbed.client.bean.user;

import com.base.common.bean.BaseAPIResult;

/**
 * 登录、注册、查询用户的返回，data 中带 sysUser
 */
public class RegisterResult extends BaseAPIResult {
	private RegisterData data;

	public RegisterData getData() {
		return data;
	}

	public void setData(RegisterData data) {
		this.data = data;
	}
}
