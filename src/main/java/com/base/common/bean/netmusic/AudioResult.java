/*
 * Serializable wrapper holding one AudioInfo under the name audioinfos; it is null until the
 * setter is called.
 */
package com.base.common.bean.netmusic;

import java.io.Serializable;

public class AudioResult implements Serializable {
	private static final long serialVersionUID = 1L;

	private AudioInfo audioinfos;

	public AudioInfo getAudioinfos() {
		return audioinfos;
	}

	public void setAudioinfos(AudioInfo audioinfos) {
		this.audioinfos = audioinfos;
	}

}
