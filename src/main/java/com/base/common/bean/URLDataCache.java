/*
 * Serializable record of one cached response: an id, the URL, its body as text and a long time,
 * each with plain accessors.
 */
package com.base.common.bean;

import java.io.Serializable;

/**
 * 地址数据缓存（本地数据库 urlDataCache 的一行）
 */
public class URLDataCache implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String url;
	private String data;
	/**
	 * No unit is fixed here, so the code that writes the cache and the code that reads it must
	 * agree on one.
	 */
	private long time;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}
}
