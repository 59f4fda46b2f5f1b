/*
 * Serializable holder for one list of DeviceBaby in bBabyList. Its accessors are named
 * getbBabyLists and setbBabyLists.
 */
package com.xg.smartbed.client.bean.user;

import java.io.Serializable;
import java.util.List;

public class UserBabyItem implements Serializable{
	private List<DeviceBaby> bBabyList;

	public List<DeviceBaby> getbBabyLists() {

		return bBabyList;
	}

	public void setbBabyLists(List<DeviceBaby> bBabyLists) {
		this.bBabyList = bBabyLists;
	}
}
