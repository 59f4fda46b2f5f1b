/*
 * Holds a list of BBSPostListItem posts under bbsPostList and serves as the payload of
 * UserBBSPostListResult.
 */
package com.xg.smartbed.client.bean.bbs;

import com.base.common.bean.BaseAPIResult;

import java.util.List;

public class UserBBSPostListData extends BaseAPIResult 
{
	private List<BBSPostListItem> bbsPostList;

	public List<BBSPostListItem> getBbsPostList() {
		return bbsPostList;
	}

	public void setBbsPostList(List<BBSPostListItem> bbsPostList) {
		this.bbsPostList = bbsPostList;
	}
}
