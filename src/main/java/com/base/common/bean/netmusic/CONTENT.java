/*
 * Holds a single play_url; its underscored name is the JSON key when mapping by field name.
 */
package com.base.common.bean.netmusic;

import java.io.Serializable;

/**
 * 音乐内容
 */
public class CONTENT implements Serializable {

	private static final long serialVersionUID = 1L;

	private String play_url;

	public String getPlay_url() {
		return play_url;
	}

	public void setPlay_url(String play_url) {
		this.play_url = play_url;
	}
}
