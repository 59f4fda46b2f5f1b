/*
 * Extends BaseAPIResult with a map from string keys to lists of AdEntityView, and a list of
 * AdPosView. Both start as empty collections, and their setters swap a null argument for a new
 * empty one. Callers can therefore iterate the getters' results without null checks after
 * construction or any setter call.
 */
package com.base.common.bean.slideshow;

import com.base.common.bean.BaseAPIResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdEntityListAPIResult extends BaseAPIResult {

	private static final long serialVersionUID = -53473551923768909L;

	private Map<String, List<AdEntityView>> adEntityViews = new HashMap<String, List<AdEntityView>>();

	private List<AdPosView> adPosViews = new ArrayList<AdPosView>();

	/**
	 * Returns the live map, not a copy, so changes made through it alter this result.
	 */
	public Map<String, List<AdEntityView>> getAdEntityViews() {
		return adEntityViews;
	}

	public void setAdEntityViews(Map<String, List<AdEntityView>> adEntityViews) {
		if (adEntityViews == null) {
			adEntityViews = new HashMap<String, List<AdEntityView>>();
		}
		this.adEntityViews = adEntityViews;
	}

	public List<AdPosView> getAdPosViews() {
		return adPosViews;
	}

	public void setAdPosViews(List<AdPosView> adPosViews) {
		if (adPosViews == null) {
			adPosViews = new ArrayList<AdPosView>();
		}
		this.adPosViews = adPosViews;
	}

}
