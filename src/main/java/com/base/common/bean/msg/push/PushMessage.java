/*
 * Serializable row for a stored push message: text fields for title, content, show time and
 * target, plus an int status and a long deadLine, each with a plain getter and setter.
 */
package com.base.common.bean.msg.push;

import java.io.Serializable;

/**
 * 推送消息（本地数据库 pushMessage 的一行）
 */
public class PushMessage implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String msgTitle;
	private String msgContent;
	/**
	 * Held as text while deadLine is a long, so the two cannot be compared without parsing.
	 */
	private String msgShowtime;
	private String msgTargetcontent;
	/**
	 * Target id, type and content are stored as given; nothing here checks that they agree.
	 */
	private String msgTargetid;
	private String msgTargettype;
	private String pushService;
	/**
	 * No status codes are defined in this class; an unset status is 0.
	 */
	private int status;
	/**
	 * The unit is not fixed here, and an unset deadline is 0.
	 */
	private long deadLine;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMsgTitle() {
		return msgTitle;
	}

	public void setMsgTitle(String msgTitle) {
		this.msgTitle = msgTitle;
	}

	public String getMsgContent() {
		return msgContent;
	}

	public void setMsgContent(String msgContent) {
		this.msgContent = msgContent;
	}

	public String getMsgShowtime() {
		return msgShowtime;
	}

	public void setMsgShowtime(String msgShowtime) {
		this.msgShowtime = msgShowtime;
	}

	public String getMsgTargetcontent() {
		return msgTargetcontent;
	}

	public void setMsgTargetcontent(String msgTargetcontent) {
		this.msgTargetcontent = msgTargetcontent;
	}

	public String getMsgTargetid() {
		return msgTargetid;
	}

	public void setMsgTargetid(String msgTargetid) {
		this.msgTargetid = msgTargetid;
	}

	public String getMsgTargettype() {
		return msgTargettype;
	}

	public void setMsgTargettype(String msgTargettype) {
		this.msgTargettype = msgTargettype;
	}

	public String getPushService() {
		return pushService;
	}

	public void setPushService(String pushService) {
		this.pushService = pushService;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public long getDeadLine() {
		return deadLine;
	}

	public void setDeadLine(long deadLine) {
		this.deadLine = deadLine;
	}
}
