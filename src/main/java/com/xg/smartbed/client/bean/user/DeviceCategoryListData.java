/*
 * Carries a list of DeviceCategoryList entries in eTypeList, plus whatever fields it inherits from
 * BaseAPIResult; the list stays null until set.
 */
package com.xg.smartbed.client.bean.user;

import com.base.common.bean.BaseAPIResult;

import java.util.List;

public class DeviceCategoryListData extends BaseAPIResult {
	private List<DeviceCategoryList> eTypeList;
	
	public List<DeviceCategoryList> geteTypeList() {
		return eTypeList;
	}

	public void seteTypeList(List<DeviceCategoryList> eTypeList) {
		this.eTypeList = eTypeList;
	}
}
