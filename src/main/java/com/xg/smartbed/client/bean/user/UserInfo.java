/*
 * Aggregates a user response as four independent references: a UserInfoItem, a list of
 * BabyInfoItem, a PregnantItem and a PreparePregnantItem. Each one is null until set, and nothing
 * links or checks them against each other.
 */
package com.xg.smartbed.client.bean.user;

import com.base.common.bean.BaseAPIResult;

import java.util.List;

public class UserInfo extends BaseAPIResult {

	private UserInfoItem user;

	private List<BabyInfoItem> baByArray;

	/**
	 * Holds a PregnantItem object rather than a boolean, so callers test it for null.
	 */
	private PregnantItem isPregnant;

	private PreparePregnantItem preparePregnant;

	public UserInfoItem getUser() {
		return user;
	}

	public void setUser(UserInfoItem user) {
		this.user = user;
	}

	public List<BabyInfoItem> getBaByArray() {
		return baByArray;
	}

	public void setBaByArray(List<BabyInfoItem> baByArray) {
		this.baByArray = baByArray;
	}

	public PregnantItem getIsPregnant() {
		return isPregnant;
	}

	public void setIsPregnant(PregnantItem isPregnant) {
		this.isPregnant = isPregnant;
	}

	public PreparePregnantItem getPreparePregnant() {
		return preparePregnant;
	}

	public void setPreparePregnant(PreparePregnantItem preparePregnant) {
		this.preparePregnant = preparePregnant;
	}

}
