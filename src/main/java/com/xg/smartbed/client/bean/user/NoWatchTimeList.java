/*
 * Plain holder for three String values, a start, an end and a day, with no parsing or checks. It
 * is neither Serializable nor a BaseAPIResult.
 */
package com.xg.smartbed.client.bean.user;

/**
 * 免惊扰时间段
 */
public class NoWatchTimeList{
	/**
	 * No access modifier, so code in this package can read and write these fields directly,
	 * bypassing the accessors.
	 */
	String  notime_start;
	String notime_end;
	String nowatch_day;


	public String getNotime_start() {
		return notime_start;
	}

	public void setNotime_start(String notime_start) {
		this.notime_start = notime_start;
	}

	public String getNotime_end() {
		return notime_end;
	}

	public void setNotime_end(String notime_end) {
		this.notime_end = notime_end;
	}

	public String getNowatch_day() {
		return nowatch_day;
	}

	public void setNowatch_day(String nowatch_day) {
		this.nowatch_day = nowatch_day;
	}
}
