/*
 * Carries three String values, falseEndDate, falseDate and falseCycle, stored exactly as given.
 * UserInfo holds one as preparePregnant. SysUser has fields with the same three names, but its
 * setters trim while these do not.
 */
package com.xg.smartbed.client.bean.user;

import com.base.common.bean.BaseAPIResult;

public class PreparePregnantItem extends BaseAPIResult {
	private String falseEndDate;
	// 日期
	private String falseDate;
	private String falseCycle;

	public String getFalseEndDate() {
		return falseEndDate;
	}

	public void setFalseEndDate(String falseEndDate) {
		this.falseEndDate = falseEndDate;
	}

	public String getFalseDate() {
		return falseDate;
	}

	public void setFalseDate(String falseDate) {
		this.falseDate = falseDate;
	}

	public String getFalseCycle() {
		return falseCycle;
	}

	public void setFalseCycle(String falseCycle) {
		this.falseCycle = falseCycle;
	}
}
