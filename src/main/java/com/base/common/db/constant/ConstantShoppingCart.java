/*
 * Table and column name strings for the shoppingCart table.
 */
package com.base.common.db.constant;

public class ConstantShoppingCart {
	public static final String TABLENAME = "shoppingCart";
	public static final String USERID = "userId";
	public static final String ID  = "id";
	public static final String QTY = "qty";
}
