/*
 * Holds one baby's fields, with setters and getters plus the fields inherited from BaseAPIResult.
 */
package com.xg.smartbed.client.bean.user;

import com.base.common.bean.BaseAPIResult;

/**
 * 育儿状态的宝宝信息 (UserInfo.baByArray 的元素). babySex 1 男, babyProduction 1 顺产.
 */
public class BabyInfoItem extends BaseAPIResult {
	/**
	 * For the parenting state, UserStatusItem uses this value as its statusId.
	 */
	private int babyId;
	private String babyName;
	/**
	 * Kept as text and not parsed here.
	 */
	private String babyBirthday;
	/**
	 * Any value other than 1 is not given a meaning here.
	 */
	private int babySex;
	/**
	 * Kept as a string.
	 */
	private String gestation;
	private int babyProduction;
	/**
	 * Defaults to 0 when absent.
	 */
	private int currentState;

	public int getBabyId() {
		return babyId;
	}

	public void setBabyId(int babyId) {
		this.babyId = babyId;
	}

	public String getBabyName() {
		return babyName;
	}

	public void setBabyName(String babyName) {
		this.babyName = babyName;
	}

	public String getBabyBirthday() {
		return babyBirthday;
	}

	public void setBabyBirthday(String babyBirthday) {
		this.babyBirthday = babyBirthday;
	}

	public int getBabySex() {
		return babySex;
	}

	public void setBabySex(int babySex) {
		this.babySex = babySex;
	}

	public String getGestation() {
		return gestation;
	}

	public void setGestation(String gestation) {
		this.gestation = gestation;
	}

	public int getBabyProduction() {
		return babyProduction;
	}

	public void setBabyProduction(int babyProduction) {
		this.babyProduction = babyProduction;
	}

	public int getCurrentState() {
		return currentState;
	}

	public void setCurrentState(int currentState) {
		this.currentState = currentState;
	}
}
