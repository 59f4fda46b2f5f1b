/*
 * Holds a list of UserDeviceListItem entries in equipmentList next to the inherited BaseAPIResult
 * fields; the list stays null until set.
 */
package com.xg.smartbed.client.bean.user;

import com.base.common.bean.BaseAPIResult;

import java.util.List;

public class UserDeviceListData extends BaseAPIResult {
	private List<UserDeviceListItem> equipmentList;

	public List<UserDeviceListItem> getEquipmentList() {
		return equipmentList;
	}

	public void setEquipmentList(List<UserDeviceListItem> equipmentList) {
		this.equipmentList = equipmentList;
	}
}
