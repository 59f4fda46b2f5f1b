/*
 * API result whose data payload is a plain list of BBSPostListItem, the element type that
 * BBSNewsAdapter displays.
 */
package com.xg.smartbed.client.bean.bbs;

import com.base.common.bean.BaseAPIResult;

import java.util.List;

/**
 * @Description : 论坛帖子列表Result
 */
public class BBSPostListResult extends BaseAPIResult 
{
	private List<BBSPostListItem> data;

	public List<BBSPostListItem> getData() {
		return data;
	}

	public void setData(List<BBSPostListItem> data) {
		this.data = data;
	}
}
