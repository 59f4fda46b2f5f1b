/*
 * Plain serializable bean carrying version details: a display name, an edition string, an integer
 * level, an instruction text and a URL. Each is read and written through a matching getter and
 * setter with no validation.
 */
package com.base.common.bean;

import java.io.Serializable;

public class AppVersion implements Serializable {
	private String editionName;
	private String edition;
	/**
	 * Primitive int, so an unset level reads as 0 rather than null.
	 */
	private int level;
	private String instruction;
	private String url;

	public String getEditionName() {
		return editionName;
	}

	public void setEditionName(String editionName) {
		this.editionName = editionName;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public String getEdition() {
		return edition;
	}

	public void setEdition(String edition) {
		this.edition = edition;
	}

	public String getInstruction() {
		return instruction;
	}

	public void setInstruction(String instruction) {
		this.instruction = instruction;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
