/*
 * Wraps an AlbumMedia payload in an API result, and getDataMap and setDataMap read and write its
 * data field.
 */
package com.xg.smartbed.client.bean.album;

import com.base.common.bean.BaseAPIResult;

/**
 * @Description : 相册多媒体Result
 */
public class AlbumMediaResult extends BaseAPIResult
{
	private AlbumMedia data;

	public AlbumMedia getDataMap() {
		return data;
	}

	public void setDataMap(AlbumMedia data) {
		this.data = data;
	}
}
