/*
 * Music list response: data holds the items, alongside the inherited code and msg.
 */
package com.base.common.bean.netmusic;

import com.base.common.bean.BaseAPIResult;
import java.util.List;

/**
 * 官方音乐列表，date 为本地缓存的日期
 */
public class OfficialMusicResult extends BaseAPIResult {

	private static final long serialVersionUID = 1L;

	/**
	 * Null when the response carries no data key, so check it before iterating.
	 */
	private List<OfficialMusicItem> data;
	private String date;

	public List<OfficialMusicItem> getData() {
		return data;
	}

	public void setData(List<OfficialMusicItem> data) {
		this.data = data;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}
}
