/*
 * Holds one ad's cloudPath string and nothing else, with a plain getter and setter.
 */
package com.base.common.bean.slideshow;

import java.io.Serializable;

/**
 * 广告位中的一条广告
 */
public class AdEntityView implements Serializable {

	private static final long serialVersionUID = 1L;

	private String cloudPath;

	public String getCloudPath() {
		return cloudPath;
	}

	public void setCloudPath(String cloudPath) {
		this.cloudPath = cloudPath;
	}
}
