package com.base.common.db.dao;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;

import com.base.common.bean.MemberView;
import com.base.common.util.ObjectUtil;
import com.base.common.util.StringUtils;
import com.base.common.util.log.LogUtil;

import java.io.File;

/**
 * 用户数据访问处理对象类
 * */
public class UserInfoDAO {

	private static final String TAG = UserInfoDAO.class.getName();

	private static Uri uri = Uri.parse("content://com.xg.smartbed.provider" + File.separator + "ConstantUserInfoTable");

	private Context context;

	public UserInfoDAO(Context context) {
		this.context = context;
	}

	/**
	 * 转义SQL字符串中的单引号
	 * */
	private static String escape(Object value) {
		return String.valueOf(value).replace("'", "''");
	}

	/**
	 * 根据用户ID获取用户详细信息
	 * @param userId
	 * 用户ID
	 * 
	 * @return
	 * 用户详细信息 {@link com.base.common.bean.MemberView}
	 * */
	public MemberView getUserInfoByUserId(String userId) {
		// The userId is escaped and quoted, so it is compared as text.
		String sql = "SELECT * FROM ConstantUserInfoTable where userId ='" + escape(userId) + "'";
		Cursor cursor = context.getContentResolver().query(uri, null, "sql://" + sql, null, null);
		MemberView cache = null;
		// A null or empty cursor, or a failed reflective conversion, leaves the result null.
		if (cursor != null && cursor.moveToFirst()) {
			Object o = null;
			try {
				o = ObjectUtil.convertCursorToObject(cursor, MemberView.class);
			} catch (IllegalArgumentException e) {
				LogUtil.e(TAG, StringUtils.getExceptionMsg(e));
			} catch (IllegalAccessException e) {
				LogUtil.e(TAG, StringUtils.getExceptionMsg(e));
			}
			if (o instanceof MemberView) {
				cache = (MemberView) o;
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return cache;
	}

	/**
	 * 获取用户信息
	 * 
	 * @return 用户信息
	 * */
	public MemberView getUserInfo() {
		// There is no where clause and no ordering, so the row returned is the first one the
		// cursor yields.
		String sql = "SELECT " + " * FROM ConstantUserInfoTable";
		Cursor cursor = context.getContentResolver().query(uri, null, "sql://" + sql, null, null);
		MemberView view = null;
		if (cursor != null && cursor.moveToFirst()) {
			Object obj = null;
			try {
				obj = ObjectUtil.convertCursorToObject(cursor, MemberView.class);
			} catch (IllegalArgumentException e) {
				LogUtil.e(TAG, StringUtils.getExceptionMsg(e));
			} catch (IllegalAccessException e) {
				LogUtil.e(TAG, StringUtils.getExceptionMsg(e));
			}
			if (obj instanceof MemberView) {
				view = (MemberView) obj;
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return view;
	}

	/**
	 * 保存用户相信信息
	 * @param t
	 * 用户详细信息 {@link com.base.common.bean.MemberView}
	 * 
	 * @return
	 * 0 或者 >0 的数字
	 * */
	public long save(MemberView t) {
		// Returned unchanged as 0 when the insert or the id parse throws an
		// IllegalArgumentException.
		long id = 0l;
		try {
			ContentResolver cr = context.getContentResolver();
			ContentValues values = new ContentValues();
			values.put("partyId", t.getPartyId());
			values.put("account", t.getAccount());
			values.put("email", t.getEmail());
			values.put("mobile", t.getMobile());
			// The nickname is stored in the partyName column, and the IM account and password go
			// into imaccount and impwd, so not every column name follows its getter name.
			values.put("partyName", t.getNickname());
			values.put("partyDesc", t.getPartyDesc());
			values.put("userId", t.getUserId());
			values.put("cartId", t.getCartId());
			values.put("profile", t.getProfile());
			values.put("loginTime", t.getLoginTime());
			values.put("unionid", t.getUnionid());
			values.put("loginType", t.getLoginType());
			values.put("imaccount", t.getImAccount());
			values.put("impwd", t.getImPassword());
			Uri _uri = cr.insert(uri, values);
			// The row id is parsed from the last segment of the URI the provider returns.
			id = ContentUris.parseId(_uri);
		} catch (IllegalArgumentException e) {
			LogUtil.e(TAG, StringUtils.getExceptionMsg(e));
		}
		return id;
	}

	/**
	 * 更新用户信息
	 * @param t
	 * 用户详细资料 {@link com.base.common.bean.MemberView}
	 * */
	public void update(MemberView t) {
		ContentResolver cr = context.getContentResolver();
		ContentValues values = new ContentValues();
		cr.update(uri, values, "userId='" + escape(t.getUserId()) + "'", null);
	}

	/**
	 * 数据库发生改变时做出响应
	 * @param observer
	 * 内容监听
	 * */
	public void observer(ContentObserver observer) {
		ContentResolver cr = context.getContentResolver();
		// notifyForDescendants is true, so changes on child URIs of the table also reach the
		// observer.
		cr.registerContentObserver(uri, true, observer);
	}

	/**
	 * 注销内容监听
	 * @param observer
	 * 内容监听接口
	 * */
	public void unObserver(ContentObserver observer) {
		// A null observer is ignored, so this can be called even when no observer was ever
		// registered.
		if (null != observer) {
			ContentResolver cr = context.getContentResolver();
			cr.unregisterContentObserver(observer);
		}
	}

	/**
	 * 删除全部用户信息
	 * 
	 * @return
	 * 删除的数据条数
	 * */
	public int deleteAll() {
		ContentResolver cr = context.getContentResolver();
		// Removes every stored user row and returns how many rows the provider reported as
		// deleted.
		int count = cr.delete(uri, null, null);
		return count;
	}
}
