/*
 * Serializable holder of start and end time strings plus int status and reason fields; it declares
 * no accessors.
 */
package com.base.common.bean.bedinfo;

import java.io.Serializable;

public class Cry implements Serializable {
	private static final long serialVersionUID = -4174082301266577741L;

	private String timeStart;
	private String timeEnd;
	private int status;
	private int reason;
}
