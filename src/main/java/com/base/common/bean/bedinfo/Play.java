/*
 * Music payload for CMD.play: action and cmd are String codes, while position, mode, status,
 * progress and duration are ints that default to 0.
 */
package com.base.common.bean.bedinfo;

import java.io.Serializable;

/**
 * 音乐播放：action 1 播放/暂停，2 选曲，3 模式；cmd 1 播放，2 暂停，3 继续；status 1 播放中，2 暂停，0 停止
 */
public class Play implements Serializable {

	private static final long serialVersionUID = 1L;

	private String action;
	private String cmd;
	/**
	 * No uriType values are defined in this class.
	 */
	private String uriType;
	private int position;
	private int mode;
	private int status;
	/**
	 * progress and duration share one unit that is not stated here. A fraction is progress /
	 * duration, so check for duration 0 first; for example, 30 of 120 gives 0.25.
	 */
	private int progress;
	private int duration;

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getCmd() {
		return cmd;
	}

	public void setCmd(String cmd) {
		this.cmd = cmd;
	}

	public String getUriType() {
		return uriType;
	}

	public void setUriType(String uriType) {
		this.uriType = uriType;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}
}
