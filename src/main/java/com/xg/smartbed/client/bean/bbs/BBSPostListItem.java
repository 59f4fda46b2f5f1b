/*
 * Holds one forum post summary: its id, title, content, cover picture URL, list of picture URLs,
 * author nickname and user id, update time, and counters for collection, comments and browses.
 * BBSNewsAdapter reads the title, content, comment and browse counts and the cover URL to fill
 * each row, and passes the post id to the detail screen. Every field is a plain value with a
 * getter and setter.
 */
package com.xg.smartbed.client.bean.bbs;

import com.base.common.bean.BaseAPIResult;

import java.util.List;

/**
 * @Description : 论坛帖子列表项实体对象
 */
public class BBSPostListItem extends BaseAPIResult 
{
	private int bbsCollection;
	/**
	 * Shown as text in a list row, and as an int it reads 0 when never set.
	 */
	private int bbsCommentCount;
	/**
	 * Turned into a String before it is sent to the detail screen as the "bbsPostId" extra.
	 */
	private int bbsPostid;
	private int browseNumber;
	private String content;
	private String coverPictureUrl;
	private String nickName;
	/**
	 * Null until setPictureUrl is called, so it must be checked before iterating.
	 */
	private List<String> pictureUrl;
	private int sysUserid;
	private String title;
	private String updateTime;
	
	public List<String> getPictureUrl() {
		return pictureUrl;
	}
	public void setPictureUrl(List<String> pictureUrl) {
		this.pictureUrl = pictureUrl;
	}
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public int getBbsCollection() {
		return bbsCollection;
	}
	public void setBbsCollection(int bbsCollection) {
		this.bbsCollection = bbsCollection;
	}
	public int getBbsCommentCount() {
		return bbsCommentCount;
	}
	public void setBbsCommentCount(int bbsCommentCount) {
		this.bbsCommentCount = bbsCommentCount;
	}
	public int getBbsPostid() {
		return bbsPostid;
	}
	public void setBbsPostid(int bbsPostid) {
		this.bbsPostid = bbsPostid;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getCoverPictureUrl() {
		return coverPictureUrl;
	}
	public void setCoverPictureUrl(String coverPictureUrl) {
		this.coverPictureUrl = coverPictureUrl;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public int getBrowseNumber() {
		return browseNumber;
	}
	public void setBrowseNumber(int browseNumber) {
		this.browseNumber = browseNumber;
	}
	public String getUpdateTime() {
		return updateTime;
	}
	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
	public int getSysUserid() {
		return sysUserid;
	}
	public void setSysUserid(int sysUserid) {
		this.sysUserid = sysUserid;
	}
}
