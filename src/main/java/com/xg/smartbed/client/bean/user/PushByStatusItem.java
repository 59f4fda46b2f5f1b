/*
 * The list of lines is null when the reply omits it.
 */
package com.xg.smartbed.client.bean.user;

import java.util.List;

/**
 * 每日提醒内容, 一条一行
 */
public class PushByStatusItem {
	private List<String> content;

	public List<String> getContent() {
		return content;
	}

	public void setContent(List<String> content) {
		this.content = content;
	}
}
