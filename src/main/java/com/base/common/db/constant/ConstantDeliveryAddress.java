/*
 * Table and column name strings for delivery address records, kept in one place for any code that
 * builds queries or values for that table.
 */
package com.base.common.db.constant;

public class ConstantDeliveryAddress {
	public static final String TABLENAME = "deliveryAddress";
	public static final String USERID = "userId";
	public static final String ID  = "id";
	public static final String NAME = "name";
	public static final String PHONE = "phone";
	public static final String REGION ="region";
	public static final String REGIONID ="regionId";
	public static final String PROVINCE ="province";
	public static final String PROVINCEID ="provinceId";
	public static final String CITY = "city";
	public static final String CITYID ="cityId";
	public static final String STREET ="street";
	public static final String TYPE ="type";
}
