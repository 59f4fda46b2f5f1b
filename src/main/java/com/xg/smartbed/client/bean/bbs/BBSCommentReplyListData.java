/*
 * Holds comment replies as a list of BBSCommentReplyListItem under bbsReplyList and serves as the
 * payload carried by BBSCommentReplyListResult.
 */
package com.xg.smartbed.client.bean.bbs;

import com.base.common.bean.BaseAPIResult;

import java.util.List;

public class BBSCommentReplyListData extends BaseAPIResult 
{
	private List<BBSCommentReplyListItem> bbsReplyList;

	public List<BBSCommentReplyListItem> getBbsReplyList() {
		return bbsReplyList;
	}

	public void setBbsReplyList(List<BBSCommentReplyListItem> bbsReplyList) {
		this.bbsReplyList = bbsReplyList;
	}
}
