/*
 * Holds the base URL that every UrlConstantAPI endpoint string begins with.
 */
package com.base.common.common;

public interface UrlHost {
	public static final String HOST_URL = "https://api.device-cloud.example/service";
	
}
