package com.xg.smartbed.client.bean.user;

import com.base.common.bean.BaseAPIResult;

import java.util.List;

/**
 * Here data is the list itself, with no intermediate data object.
 */
public class UserFavouriteResult extends BaseAPIResult {
	private List<UserFavourite> data;

	public List<UserFavourite> getData() {
		return data;
	}

	public void setData(List<UserFavourite> data) {
		this.data = data;
	}
}
