package com.base.common.db.dao;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;

import com.base.common.bean.msg.push.PushMessage;
import com.base.common.util.ObjectUtil;
import com.base.common.util.StringUtils;
import com.base.common.util.log.LogUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * 消息数据访问处理类
 * */
public class PushMessageDAO {

	private static final String TAG = PushMessageDAO.class.getName();

	/**
	 * The URI is joined with File.separator, which is "/" on Android, so the pushMessage path
	 * follows the provider authority.
	 */
	private static Uri uri = Uri.parse("content://com.xg.smartbed.provider" + File.separator + "pushMessage");

	/**
	 * Kept for the object's lifetime; each method fetches its ContentResolver from it on every
	 * call.
	 */
	private Context context;

	public PushMessageDAO(Context context) {
		this.context = context;
	}

	/**
	 * 转义SQL字符串中的单引号
	 * */
	private static String escape(Object value) {
		// Doubles each single quote so the value stays inside a quoted SQL literal, e.g. ab'c
		// becomes ab''c; String.valueOf turns a null value into the text null.
		return String.valueOf(value).replace("'", "''");
	}

	/**
	 * 根据ID查询消息信息
	 * @param id
	 * 消息ID
	 * 
	 * @return
	 * 消息实例 {@link com.base.common.bean.msg.push.PushMessage}
	 * */
	public PushMessage getById(String id) {
		String sql = "SELECT * FROM pushMessage where id ='" + escape(id) + "'";
		// Projection and selection arguments are null because the whole statement travels in the
		// selection string.
		Cursor c = context.getContentResolver().query(uri, null, "sql://" + sql, null, null);
		PushMessage message = null;
		// Only the first row is read; if the cursor is null or empty, message stays null.
		if (c != null && c.moveToFirst()) {
			Object obj = null;
			// Reflection failures are logged and leave obj null, so the method returns null
			// instead of throwing.
			try {
				obj = ObjectUtil.convertCursorToObject(c, PushMessage.class);
			} catch (IllegalArgumentException e) {
				LogUtil.e(TAG, StringUtils.getExceptionMsg(e));
			} catch (IllegalAccessException e) {
				LogUtil.e(TAG, StringUtils.getExceptionMsg(e));
			}
			if (obj instanceof PushMessage) {
				message = (PushMessage) obj;
			}
		}
		// The cursor is closed here whether or not a row was converted.
		if (c != null) {
			c.close();
		}
		return message;
	}

	/**
	 * 保存消息
	 * @param t
	 * 消息实例 {@link com.base.common.bean.msg.push.PushMessage}
	 * 
	 * @return
	 * 成功: 返回消息实例ID\n
	 * 失败: 返回(0^_^0)
	 * */
	public long save(PushMessage t) {
		long id = 0l;
		// Returns 0 without writing when the id is empty or a message with that id already exists,
		// so a repeated push is stored once.
		if (!StringUtils.isNotEmpty(t.getId()) || getById(t.getId()) != null) {
			return id;
		}
		try {
			ContentResolver cr = context.getContentResolver();
			ContentValues values = new ContentValues();
			values.put("id", t.getId());
			values.put("msgContent", t.getMsgContent());
			values.put("msgShowtime", t.getMsgShowtime());
			values.put("msgTargetcontent", t.getMsgTargetcontent());
			values.put("msgTargetid", t.getMsgTargetid());
			values.put("msgTargettype", t.getMsgTargettype());
			values.put("msgTitle", t.getMsgTitle());
			values.put("pushService", t.getPushService());
			values.put("deadLine", t.getDeadLine());
			values.put("status", t.getStatus());
			Uri _uri = cr.insert(uri, values);
			// parseId reads the row id from the last segment of the returned URI; a non-numeric
			// segment throws NumberFormatException, an IllegalArgumentException, which is logged
			// and leaves 0.
			id = ContentUris.parseId(_uri);
		} catch (IllegalArgumentException e) {
			LogUtil.e(TAG, StringUtils.getExceptionMsg(e));
		}
		return id;
	}

	/**
	 * 更新消息
	 * @param t
	 * 消息实例 {@link com.base.common.bean.msg.push.PushMessage}
	 * */
	public void update(PushMessage t) {
		ContentResolver cr = context.getContentResolver();
		ContentValues values = new ContentValues();
		values.put("id", t.getId());
		values.put("msgContent", t.getMsgContent());
		values.put("msgShowtime", t.getMsgShowtime());
		values.put("msgTargetcontent", t.getMsgTargetcontent());
		values.put("msgTargetid", t.getMsgTargetid());
		values.put("msgTargettype", t.getMsgTargettype());
		values.put("msgTitle", t.getMsgTitle());
		values.put("pushService", t.getPushService());
		values.put("deadLine", t.getDeadLine());
		values.put("status", t.getStatus());
		// Every column, id included, is rewritten on rows whose id matches t's id.
		cr.update(uri, values, "id='" + escape(t.getId()) + "'", null);
	}

	/**
	 * 根据消息标识获取消息列表
	 * @param status
	 * 消息标识
	 * 
	 * @return
	 * 消息 {@link com.base.common.bean.msg.push.PushMessage} 列表
	 * */
	public ArrayList<PushMessage> getShowList(int status) {
		// Selects messages whose deadLine is after the current time in milliseconds and whose
		// status is the given one or 0; e.g. status 2 matches rows with status 2 or 0.
		String sql = "SELECT * FROM pushMessage WHERE " + "deadLine > '" + System.currentTimeMillis()
				+ "' AND (status = " + status + " OR status = 0)";
		Cursor c = context.getContentResolver().query(uri, null, "sql://" + sql, null, null);
		// Stays null when no row matches, so callers get null rather than an empty list.
		ArrayList<PushMessage> msgList = null;
		if (c != null && c.moveToFirst()) {
			msgList = new ArrayList<PushMessage>();
			for (; !c.isAfterLast();) {
				Object obj = null;
				try {
					obj = ObjectUtil.convertCursorToObject(c, PushMessage.class);
				} catch (IllegalArgumentException e) {
					LogUtil.e(TAG, StringUtils.getExceptionMsg(e));
				} catch (IllegalAccessException e) {
					LogUtil.e(TAG, StringUtils.getExceptionMsg(e));
				}
				// Rows that fail conversion are skipped, and the loop goes on with the next one.
				if (obj != null)
					msgList.add((PushMessage) obj);
				c.moveToNext();
			}
		}
		if (c != null)
			c.close();
		return msgList;
	}

	/**
	 * 获取已过截止时间的消息数量
	 * 
	 * @return
	 * 消息数量
	 * */
	public int getCount() {
		// Counts rows whose deadLine is already before the current time in milliseconds; the SQL
		// is logged before the count is read from the first column.
		String sql = " where deadLine <'" + System.currentTimeMillis() + "'";
		String countSql = "SELECT COUNT(*) FROM pushMessage" + sql;
		Cursor cursor = context.getContentResolver().query(uri, null, "sql://" + countSql, null, null);
		LogUtil.i(TAG, countSql);
		int count = 0;
		if (cursor != null && cursor.moveToFirst()) {
			count = cursor.getInt(0);
		}
		if (cursor != null) {
			cursor.close();
		}
		return count;
	}

	/**
	 * 根据消息ID删除对应消息
	 * @param id
	 * 消息ID
	 * 
	 * @return
	 * 删除的消息数量
	 * */
	public int delete(String id) {
		ContentResolver cr = context.getContentResolver();
		// Returns the number of rows the provider reports as deleted, or 0 when no id matches.
		int count = cr.delete(uri, "id='" + escape(id) + "'", null);
		return count;
	}

	/**
	 * 数据库发生改变时做出响应
	 * @param observer
	 * 内容监听
	 * */
	public void observer(ContentObserver observer) {
		ContentResolver cr = context.getContentResolver();
		// notifyForDescendants is true, so changes reported on child URIs under the table path
		// also reach the observer; release it with unObserver.
		cr.registerContentObserver(uri, true, observer);
	}

	/**
	 * 注销内容监听
	 * @param observer
	 * 内容监视器
	 * */
	public void unObserver(ContentObserver observer) {
		ContentResolver cr = context.getContentResolver();
		cr.unregisterContentObserver(observer);
	}

	/**
	 * 删除所有消息
	 * 
	 * @return
	 * 返回删除的消息条数的int
	 * */
	public int deleteAll() {
		ContentResolver cr = context.getContentResolver();
		// A null where clause removes every row of the table.
		int count = cr.delete(uri, null, null);
		return count;
	}
}
