/*
 * Has the same author and text fields as a comment but no id of its own.
 */
package com.xg.smartbed.client.bean.bbs;

import com.base.common.bean.BaseAPIResult;

/**
 * 评论的回复项；发表回复时也作为整个返回结果（只读 msg）
 */
public class BBSCommentReplyListItem extends BaseAPIResult 
{
	/**
	 * 回复人的用户id，再回复他时作为 beReplyUserid 发送
	 */
	private int userId;
	/**
	 * Display name of the replier.
	 */
	private String nickName;
	/**
	 * Reply text, shown as received.
	 */
	private String content;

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
