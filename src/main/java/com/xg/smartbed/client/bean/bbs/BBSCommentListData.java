/*
 * Holds a list of BBSCommentListItem comments under bbsCommentList and serves as the payload
 * carried by BBSCommentListResult.
 */
package com.xg.smartbed.client.bean.bbs;

import com.base.common.bean.BaseAPIResult;

import java.util.List;

public class BBSCommentListData extends BaseAPIResult 
{
	private List<BBSCommentListItem> bbsCommentList;

	public List<BBSCommentListItem> getBbsCommentList() {
		return bbsCommentList;
	}

	public void setBbsCommentList(List<BBSCommentListItem> bbsCommentList) {
		this.bbsCommentList = bbsCommentList;
	}
}
