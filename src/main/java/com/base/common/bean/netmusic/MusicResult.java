/*
 * Serializable holder of a return code and an AudioInfo, with no accessors declared.
 */
package com.base.common.bean.netmusic;

import java.io.Serializable;

public class MusicResult implements Serializable {
	private static final long serialVersionUID = 1L;
	private int retcode;
	private AudioInfo audioinfos;
}
