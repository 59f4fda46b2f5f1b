/*
 * Serializable type with no data fields, so an instance carries nothing.
 */
package com.base.common.bean.slideshow;

import java.io.Serializable;

/**
 * 广告位
 */
public class AdPosView implements Serializable {

	private static final long serialVersionUID = 1L;

}
