/*
 * Names for the urlDataCache table that DBHelper creates; time is declared LONG and the rest TEXT.
 */
package com.base.common.db.constant;

public class ConstantUrlDataCache {
	public static final String TABLENAME = "urlDataCache";
	
	public static final String ID 	="id";
	public static final String DATA = "data";
	public static final String URL ="url";
	public static final String TIME = "time";
}
