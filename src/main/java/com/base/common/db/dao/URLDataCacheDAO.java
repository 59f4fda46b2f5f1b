package com.base.common.db.dao;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;

import com.base.common.bean.URLDataCache;
import com.base.common.util.ObjectUtil;
import com.base.common.util.StringUtils;
import com.base.common.util.log.LogUtil;

import java.io.File;

/**
 * 本地缓存数据访问处理类
 * */
public class URLDataCacheDAO {

	private static final String TAG = URLDataCacheDAO.class.getName();

	private static Uri uri = Uri.parse("content://com.xg.smartbed.provider" + File.separator + "urlDataCache");

	private Context context;

	public URLDataCacheDAO(Context context) {
		this.context = context;
	}

	/**
	 * 转义SQL字符串中的单引号
	 * */
	private static String escape(Object value) {
		return String.valueOf(value).replace("'", "''");
	}

	/**
	 * 根据实体相关链接获取该实体数据
	 * @param url
	 * 实体相关链接
	 * 
	 * @return
	 * 本地缓存实体{@link com.base.common.bean.URLDataCache}\n
	 *或者 null
	 * */
	public URLDataCache get(String url) {
		// Only the first matching row is used; with no match, a null cursor or a conversion
		// failure, the method returns null.
		String sql = "SELECT * FROM urlDataCache where url ='" + escape(url) + "'";
		Cursor cursor = context.getContentResolver().query(uri, null, "sql://" + sql, null, null);
		URLDataCache cache = null;
		if (cursor != null && cursor.moveToFirst()) {
			Object obj = null;
			try {
				obj = ObjectUtil.convertCursorToObject(cursor, URLDataCache.class);
			} catch (IllegalArgumentException e) {
				LogUtil.e(TAG, StringUtils.getExceptionMsg(e));
			} catch (IllegalAccessException e) {
				LogUtil.e(TAG, StringUtils.getExceptionMsg(e));
			}
			if (obj instanceof URLDataCache) {
				cache = (URLDataCache) obj;
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return cache;
	}

	/**
	 * 保存本地缓存实体
	 * @param t
	 * 本地缓存实体对象{@link com.base.common.bean.URLDataCache}
	 * 
	 * @return
	 * 返回本地缓存实体id
	 * */
	public long save(URLDataCache t) {
		// Stays 0 if inserting or parsing the returned URI fails with an IllegalArgumentException.
		long id = 0l;
		try {
			ContentResolver cr = context.getContentResolver();
			ContentValues values = new ContentValues();
			values.put("data", t.getData());
			values.put("time", t.getTime());
			values.put("id", t.getId());
			values.put("url", t.getUrl());
			Uri _uri = cr.insert(uri, values);
			// The new row id is the numeric last segment of the URI returned by insert.
			id = ContentUris.parseId(_uri);
		} catch (IllegalArgumentException e) {
			LogUtil.e(TAG, StringUtils.getExceptionMsg(e));
		}
		return id;
	}

	/**
	 * 更新本地缓存
	 * @param t
	 * 本地缓存实体
	 * {@link com.base.common.bean.URLDataCache}
	 * */
	public void update(URLDataCache t) {
		ContentResolver cr = context.getContentResolver();
		ContentValues values = new ContentValues();
		values.put("data", t.getData());
		values.put("time", t.getTime());
		values.put("id", t.getId());
		values.put("url", t.getUrl());
		// All four columns, url included, are overwritten on the row whose id matches t's id.
		cr.update(uri, values, "id='" + escape(t.getId()) + "'", null);
	}

	/**
	 * 删除本地缓存实体
	 * @param url
	 * 实体相关链接
	 * 
	 * @return
	 * 返回删除实体个数
	 * */
	public int delete(String url) {
		ContentResolver cr = context.getContentResolver();
		// Deletes by url, not by id; a url containing a quote is escaped first.
		int count = cr.delete(uri, "url='" + escape(url) + "'", null);
		return count;
	}

	/**
	 * 数据库发生改变时进行监听
	 * @param observer
	 * 内容监视器参数
	 * */
	public void observer(ContentObserver observer) {
		ContentResolver cr = context.getContentResolver();
		// With notifyForDescendants true, changes on child URIs of the table also notify the
		// observer.
		cr.registerContentObserver(uri, true, observer);
	}

	/**
	 * 注销内容观察者
	 * @param observer
	 * 内容监视器参数
	 * */
	public void unObserver(ContentObserver observer) {
		ContentResolver cr = context.getContentResolver();
		cr.unregisterContentObserver(observer);
	}

	/**
	 * 删除所有的本地缓存
	 * 
	 * @return
	 * 返回删除的数据个数
	 * */
	public int deleteAll() {
		ContentResolver cr = context.getContentResolver();
		// Passing no where clause removes every cached entry.
		int count = cr.delete(uri, null, null);
		return count;
	}
}
