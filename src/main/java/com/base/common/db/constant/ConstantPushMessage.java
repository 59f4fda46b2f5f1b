/*
 * Names for the pushMessage table that DBHelper creates and for its columns, plus string and int
 * values that code can compare or store.
 */
package com.base.common.db.constant;

public class ConstantPushMessage {
	public static final String TABLENAME = "pushMessage";
	
	public static final String ID 	="id";
	public static final String MSGCONTENT = "msgContent";
	public static final String MSGSHOWTIME ="msgShowtime";
	public static final String MSGTARGETCONTENT = "msgTargetcontent";
	public static final String MSGTARGETID = "msgTargetid";
	public static final String MSGTARGETTYPE = "msgTargettype";
	public static final String MSGTITLE = "msgTitle";
	public static final String PUSHSERVICE = "pushService";
	/**
	 * DBHelper declares status as INTEGER and deadLine as LONG; every other column here is TEXT.
	 */
	public static final String STATUS = "status";
	public static final String DEADLINE = "deadLine";
	/**
	 * These and the constants down to TYPE_THROUGH are values, not column names; DBHelper declares
	 * no column by these names.
	 */
	public static final String TargetContent_CommentReply = "comment_reply";
	public static final String TargetContent_FeedBackReply = "feed_back_reply";
	public static final String TargetContent_booking = "booking";
	public static final String TargetContent_OrderStatusChange = "order_status_change";
	public static final String TargetContent_cart = "cart";
	public static final String TargetContent_point = "point";
	public static final String TargetContent_coupon = "coupon";
	public static final String TargetContent_sku = "sku";
	public static final String Targettype_func = "func";
	public static final String Targettype_guide_url = "guide_url";
	public static final String Targettype_act_url = "act_url";
	public static final String Targettype_agent_url = "agent_url";
	public static final String TYPE_NOTIFY = "notify";
	public static final String TYPE_THROUGH = "through";

	/**
	 * Int values, matching the INTEGER type of the status column.
	 */
	public static final int STATUS_ALWAYS = 0;
	public static final int STATUS_LOGIN = 1;
	public static final int STATUS_UNLOGIN = 2;
}
