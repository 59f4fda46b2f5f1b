/*
 * Serializable wrapper holding one AppVersion under the property name appEdition; the getter
 * returns null until the setter is called.
 */
package com.base.common.bean;

import java.io.Serializable;

public class AppVersionData implements Serializable{
	private AppVersion appEdition;

	public AppVersion getAppEdition() {
		return appEdition;
	}

	public void setAppEdition(AppVersion appEdition) {
		this.appEdition = appEdition;
	}

}
