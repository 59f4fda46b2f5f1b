/*
 * Serializable holder for the logged-in user's profile, with one String field per stored column
 * and a plain getter and setter for each; it has no logic or checks.
 */
package com.base.common.bean;

import java.io.Serializable;

/**
 * 登录用户信息（本地数据库 ConstantUserInfoTable 的一行，字段名与列名相同）
 */
public class MemberView implements Serializable {

	/**
	 * Kept fixed so stored serialized copies still load. Adding a field stays compatible; renaming
	 * or retyping one does not.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Every field starts null, and no setter rejects null or empty values.
	 */
	private String userId;
	private String partyId;
	private String account;
	private String email;
	private String mobile;
	private String nickname;
	private String partyName;
	private String partyDesc;
	private String cartId;
	private String profile;
	/**
	 * Kept as text exactly as stored; nothing here parses or compares it.
	 */
	private String loginTime;
	private String unionid;
	private String loginType;
	/**
	 * Its accessors are getImAccount and setImAccount, so bean-property tools see imAccount while
	 * field-based mapping such as Gson uses imaccount.
	 */
	private String imaccount;
	/**
	 * Likewise reached through getImPassword and setImPassword, names that do not match impwd.
	 */
	private String impwd;
	private String appCode;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getPartyId() {
		return partyId;
	}

	public void setPartyId(String partyId) {
		this.partyId = partyId;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getPartyName() {
		return partyName;
	}

	public void setPartyName(String partyName) {
		this.partyName = partyName;
	}

	public String getPartyDesc() {
		return partyDesc;
	}

	public void setPartyDesc(String partyDesc) {
		this.partyDesc = partyDesc;
	}

	public String getCartId() {
		return cartId;
	}

	public void setCartId(String cartId) {
		this.cartId = cartId;
	}

	public String getProfile() {
		return profile;
	}

	public void setProfile(String profile) {
		this.profile = profile;
	}

	public String getLoginTime() {
		return loginTime;
	}

	public void setLoginTime(String loginTime) {
		this.loginTime = loginTime;
	}

	public String getUnionid() {
		return unionid;
	}

	public void setUnionid(String unionid) {
		this.unionid = unionid;
	}

	public String getLoginType() {
		return loginType;
	}

	public void setLoginType(String loginType) {
		this.loginType = loginType;
	}

	public String getImAccount() {
		return imaccount;
	}

	public void setImAccount(String imaccount) {
		this.imaccount = imaccount;
	}

	public String getImPassword() {
		return impwd;
	}

	public void setImPassword(String impwd) {
		this.impwd = impwd;
	}

	public String getAppCode() {
		return appCode;
	}

	public void setAppCode(String appCode) {
		this.appCode = appCode;
	}
}
