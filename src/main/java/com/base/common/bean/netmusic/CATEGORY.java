/*
 * Serializable holder of three int fields and three String fields, all prefixed cat_, with no
 * accessors declared.
 */
package com.base.common.bean.netmusic;

import java.io.Serializable;

public class CATEGORY implements Serializable {
	private static final long serialVersionUID = 1L;

	private int cat_id;
	private int cat_parent;
	private int cat_count;
	private String cat_name;
	private String cat_group_age_scope;
	private String cat_icon_url;
}
