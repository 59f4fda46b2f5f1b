/*
 * Serializable bean describing one scene: an int mode, a name, and six int settings (checkState,
 * shaker, voice, enlightenment, song, storytelling_session). The settings start at 0 and are read
 * and written through plain getters and setters.
 */
package com.base.common.bean.bedinfo;

import java.io.Serializable;

public class Scene implements Serializable {
	private static final long serialVersionUID = -4174082301266577741L;
	private int mode;
	private String name;
	/**
	 * These explicit 0 initializers match Java's int default. A Scene built with new therefore has
	 * all six settings at 0, mode also 0, and name null.
	 */
	private int checkState = 0;
	private int shaker = 0;
	private int voice = 0;
	private int enlightenment = 0;
	private int song = 0;
	private int storytelling_session = 0;

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getCheckState() {
		return checkState;
	}

	public void setCheckState(int checkState) {
		this.checkState = checkState;
	}

	public int getShaker() {
		return shaker;
	}

	public void setShaker(int shaker) {
		this.shaker = shaker;
	}

	public int getVoice() {
		return voice;
	}

	public void setVoice(int voice) {
		this.voice = voice;
	}

	public int getEnlightenment() {
		return enlightenment;
	}

	public void setEnlightenment(int enlightenment) {
		this.enlightenment = enlightenment;
	}

	public int getSong() {
		return song;
	}

	public void setSong(int song) {
		this.song = song;
	}

	public int getStorytelling_session() {
		return storytelling_session;
	}

	public void setStorytelling_session(int storytelling_session) {
		this.storytelling_session = storytelling_session;
	}
}
