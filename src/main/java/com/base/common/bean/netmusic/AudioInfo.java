/*
 * Serializable result with a return code and lists of CATEGORY and CONTENT entries. resetUrl
 * blanks each CONTENT play URL in place.
 */
package com.base.common.bean.netmusic;

import java.io.Serializable;
import java.util.List;

public class AudioInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private int retcode;
	private List<CATEGORY> cats;
	private List<CONTENT> contents;

	public List<CATEGORY> getCats() {
		return cats;
	}

	public void setCats(List<CATEGORY> cats) {
		this.cats = cats;
	}

	public List<CONTENT> getContents() {
		return contents;
	}

	public void setContents(List<CONTENT> contents) {
		this.contents = contents;
	}

	public int getRetcode() {
		return retcode;
	}

	public void setRetcode(int retcode) {
		this.retcode = retcode;
	}

	/**
	 * Does nothing when contents is null. Items are changed in place, so every holder of them sees
	 * the cleared URL. A null element in the list throws NullPointerException.
	 */
	public void resetUrl() {
		if (contents != null) {
			for (CONTENT item : contents) {
				item.setPlay_url("");
			}
		}
	}
}
