/*
 * Serializable holder of four strings, uriType, uri, title and description, with no accessors
 * declared.
 */
package com.base.common.bean.bedinfo;

import java.io.Serializable;

public class MEDIA implements Serializable {
	private static final long serialVersionUID = -4174082301266577741L;

	private String uriType;
	private String uri;
	private String title;
	private String description;

}
