/*
 * Serializable bean grouping a status string and a time string with nested NIAOSHI, MATTRESS and
 * TIWEN objects. All five are plain fields exposed by getters and setters, and each stays null
 * until set.
 */
package com.base.common.bean.bedinfo;

import java.io.Serializable;

public class BodyInfo implements Serializable {
	private static final long serialVersionUID = -4174082301266577741L;
	private String status;
	private NIAOSHI niaoshi;
	private MATTRESS mattress;
	/**
	 * The time is stored as raw text, so nothing here parses it or checks its format.
	 */
	private String time;
	private TIWEN tiwen;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public NIAOSHI getNiaoshi() {
		return niaoshi;
	}

	public void setNiaoshi(NIAOSHI niaoshi) {
		this.niaoshi = niaoshi;
	}

	public MATTRESS getMattress() {
		return mattress;
	}

	public void setMattress(MATTRESS mattress) {
		this.mattress = mattress;
	}

	public TIWEN getTiwen() {
		return tiwen;
	}

	public void setTiwen(TIWEN tiwen) {
		this.tiwen = tiwen;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

}
