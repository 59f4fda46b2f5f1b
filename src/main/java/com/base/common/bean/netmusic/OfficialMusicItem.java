/*
 * One entry of OfficialMusicResult.data: title, author and url as plain Strings, with no checks on
 * any of them.
 */
package com.base.common.bean.netmusic;

import java.io.Serializable;

/**
 * 官方音乐
 */
public class OfficialMusicItem implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * All three fields stay null until set.
	 */
	private String title;
	private String author;
	private String url;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
