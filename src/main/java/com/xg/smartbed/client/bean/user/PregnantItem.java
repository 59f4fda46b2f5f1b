/*
 * Carries two String values, pregnantDycle and dueCycle, stored exactly as given. It extends
 * BaseAPIResult, and UserInfo holds one as isPregnant.
 */
package com.xg.smartbed.client.bean.user;

import com.base.common.bean.BaseAPIResult;

public class PregnantItem extends BaseAPIResult {
	private String pregnantDycle;
	private String dueCycle;

	public String getPregnantDycle() {
		return pregnantDycle;
	}

	public void setPregnantDycle(String pregnantDycle) {
		this.pregnantDycle = pregnantDycle;
	}

	public String getDueCycle() {
		return dueCycle;
	}

	public void setDueCycle(String dueCycle) {
		this.dueCycle = dueCycle;
	}
}
