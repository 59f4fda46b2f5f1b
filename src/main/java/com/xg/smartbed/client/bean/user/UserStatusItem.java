/*
 * One choice in the status list.
 */
package com.xg.smartbed.client.bean.user;

/**
 * 用户状态选项: statusType 1 备孕, 2 已孕, 3 育儿 (statusId = babyId); currentStatus 1 = 当前选中
 */
public class UserStatusItem {
	private String name;
	private int statusType;
	/**
	 * A missing field leaves this at 0, which means the choice is not the current one.
	 */
	private int currentStatus;
	/**
	 * For types 1 and 2 the code gives no meaning to this id.
	 */
	private int statusId;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getStatusType() {
		return statusType;
	}

	public void setStatusType(int statusType) {
		this.statusType = statusType;
	}

	public int getCurrentStatus() {
		return currentStatus;
	}

	public void setCurrentStatus(int currentStatus) {
		this.currentStatus = currentStatus;
	}

	public int getStatusId() {
		return statusId;
	}

	public void setStatusId(int statusId) {
		this.statusId = statusId;
	}
}
