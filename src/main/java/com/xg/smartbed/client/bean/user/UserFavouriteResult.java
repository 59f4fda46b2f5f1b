/*
 * Puts the list of BBSPostListItem straight into data, with no intermediate data bean as the other
 * result classes use. BaseAPIResult supplies the remaining fields.
 */
package com.xg.smartbed.client.bean.user;

import com.base.common.bean.BaseAPIResult;
import com.xg.smartbed.client.bean.bbs.BBSPostListItem;

import java.util.List;

public class UserFavouriteResult extends BaseAPIResult {
	private List<BBSPostListItem> data;

	public List<BBSPostListItem> getData() {
		return data;
	}

	public void setData(List<BBSPostListItem> data) {
		this.data = data;
	}
}
