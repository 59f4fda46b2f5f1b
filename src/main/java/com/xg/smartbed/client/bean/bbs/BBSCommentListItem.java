/*
 * Holds a comment's id, author and text. It also carries the fields inherited from BaseAPIResult.
 */
package com.xg.smartbed.client.bean.bbs;

import com.base.common.bean.BaseAPIResult;

/**
 * 帖子评论项；发表评论、回复时也作为整个返回结果（只读 msg）
 */
public class BBSCommentListItem extends BaseAPIResult 
{
	/**
	 * Defaults to 0 when the reply omits it.
	 */
	private int bbsCommentid;
	/**
	 * 评论人的用户id，回复时作为 beReplyUserid 发送
	 */
	private int userId;
	/**
	 * Display name of the commenter.
	 */
	private String nickName;
	/**
	 * Comment text, shown as received.
	 */
	private String content;

	public int getBbsCommentid() {
		return bbsCommentid;
	}
	public void setBbsCommentid(int bbsCommentid) {
		this.bbsCommentid = bbsCommentid;
	}
	public int getUserId() {
		return userId;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
}
