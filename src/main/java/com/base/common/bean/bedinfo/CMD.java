/*
 * Command envelope for the bed: cmdType names the kind, and one of six payload fields holds its
 * parameters. Nothing here ties the two together, so callers fill the payload that matches the
 * type.
 */
package com.base.common.bean.bedinfo;

import java.io.Serializable;

/**
 * 发给床的命令：cmdType 1 摇床，2 播放，3 视频组，5 情景模式，6 同步，7 灯光
 */
public class CMD implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Held as a String, so compare it with equals against "1", "2" and so on, not with ==.
	 */
	private String cmdType;
	private Sway sway;
	/**
	 * The field is named light though its type is Lighting, so a field-based JSON mapper uses
	 * light as the key.
	 */
	private Lighting light;
	private Play play;
	private SceneMode sceneMode;
	private SyncSetting syncSetting;
	private GROUP group;

	public String getCmdType() {
		return cmdType;
	}

	public void setCmdType(String cmdType) {
		this.cmdType = cmdType;
	}

	public Sway getSway() {
		return sway;
	}

	public void setSway(Sway sway) {
		this.sway = sway;
	}

	public Lighting getLight() {
		return light;
	}

	public void setLight(Lighting light) {
		this.light = light;
	}

	public Play getPlay() {
		return play;
	}

	public void setPlay(Play play) {
		this.play = play;
	}

	public SceneMode getSceneMode() {
		return sceneMode;
	}

	public void setSceneMode(SceneMode sceneMode) {
		this.sceneMode = sceneMode;
	}

	public SyncSetting getSyncSetting() {
		return syncSetting;
	}

	public void setSyncSetting(SyncSetting syncSetting) {
		this.syncSetting = syncSetting;
	}

	public GROUP getGroup() {
		return group;
	}

	public void setGroup(GROUP group) {
		this.group = group;
	}
}
