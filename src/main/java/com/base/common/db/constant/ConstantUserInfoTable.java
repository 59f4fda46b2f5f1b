/*
 * Names for the user info table that DBHelper creates; DBHelper declares every column listed here
 * as TEXT.
 */
package com.base.common.db.constant;

public class ConstantUserInfoTable {

	/**
	 * The SQL table name is the string ConstantUserInfoTable, the same as the class name.
	 */
	public static final String TABLENAME = "ConstantUserInfoTable";
	public static final String USERID ="userId";
	public static final String PARTYID ="partyId";
	public static final String ACCOUNT ="account";
	public static final String EMAIL = "email";
	public static final String PROFILE = "profile";
	public static final String MOBILE = "mobile";
	public static final String PARTYNAME = "partyName";
	public static final String CARTID = "cartId";
	public static final String LOGINTIME = "loginTime";
	public static final String UNIONID = "unionid";
	public static final String LOGINTYPE = "loginType";
	public static final String IMACCOUNT = "imaccount";
	public static final String IMPWD = "impwd";
	public static final String PARTYDESC = "partyDesc";
}
