/*
 * Three counters carried alongside the BaseAPIResult fields. Each defaults to 0 when the reply
 * omits it.
 */
package com.xg.smartbed.client.bean.bbs;

import com.base.common.bean.BaseAPIResult;

/**
 * 用户的收藏数、评论回复数、发帖数
 */
public class UserBBSInfo extends BaseAPIResult 
{
	private int bbsCollectionCount;
	/**
	 * One total that covers both comments and replies together.
	 */
	private int bbsCommentAndReplyCount;
	private int bbsPostCount;

	public int getBbsCollectionCount() {
		return bbsCollectionCount;
	}
	public void setBbsCollectionCount(int bbsCollectionCount) {
		this.bbsCollectionCount = bbsCollectionCount;
	}
	public int getBbsCommentAndReplyCount() {
		return bbsCommentAndReplyCount;
	}
	public void setBbsCommentAndReplyCount(int bbsCommentAndReplyCount) {
		this.bbsCommentAndReplyCount = bbsCommentAndReplyCount;
	}
	public int getBbsPostCount() {
		return bbsPostCount;
	}
	public void setBbsPostCount(int bbsPostCount) {
		this.bbsPostCount = bbsPostCount;
	}
}
