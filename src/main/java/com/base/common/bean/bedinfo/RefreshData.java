/*
 * Serializable aggregate for one update. It carries a device id, a time string and a dataType
 * string, plus optional sections: a BodyInfo, an image URL, a SceneMode, a MusicList, and objects
 * of types TH, Cry, Play, Lighting and Sway. Every section is a plain field with a getter and
 * setter. Nothing here ties dataType to which sections are filled, so readers must null-check each
 * section they use.
 */
package com.base.common.bean.bedinfo;

import java.io.Serializable;

public class RefreshData implements Serializable {
	private static final long serialVersionUID = -4174082301266577741L;
	private String deviceId;
	/**
	 * Kept as raw text; no time format is enforced here.
	 */
	private String time;
	private String dataType;

	private BodyInfo bodyInfo;

	private String imgUrl;
	private SceneMode sceneMode;
	private MusicList musicList;

	private TH th;
	private Cry cry;
	private Play play;
	private Lighting lighting;

	private Sway sway;

	public BodyInfo getBodyInfo() {
		return bodyInfo;
	}

	public void setBodyInfo(BodyInfo bodyInfo) {
		this.bodyInfo = bodyInfo;
	}

	public Lighting getLighting() {
		return lighting;
	}

	public void setLighting(Lighting lighting) {
		this.lighting = lighting;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public SceneMode getSceneMode() {
		return sceneMode;
	}

	public void setSceneMode(SceneMode sceneMode) {
		this.sceneMode = sceneMode;
	}

	public MusicList getMusicList() {
		return musicList;
	}

	public void setMusicList(MusicList musicList) {
		this.musicList = musicList;
	}

	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public Play getPlay() {
		return play;
	}

	public void setPlay(Play play) {
		this.play = play;
	}

	public Sway getSway() {
		return sway;
	}

	public void setSway(Sway sway) {
		this.sway = sway;
	}

	public TH getTh() {
		return th;
	}

	public void setTh(TH th) {
		this.th = th;
	}

	public Cry getCry() {
		return cry;
	}

	public void setCry(Cry cry) {
		this.cry = cry;
	}

	/**
	 * Static, so it returns the class constant without needing an instance and reports no
	 * per-object state.
	 */
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

}
