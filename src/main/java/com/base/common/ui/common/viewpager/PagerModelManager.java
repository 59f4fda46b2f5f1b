/*
 * Keeps fragments and titles in two lists matched by position; addCommonFragment appends to both
 * and the getters read by index.
 */
package com.base.common.ui.common.viewpager;

import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * ModelPagerAdapter 的页面数据：各页的 Fragment 和标题
 */
public class PagerModelManager {

	private final List<Fragment> fragments = new ArrayList<Fragment>();
	private final List<String> titles = new ArrayList<String>();

	public void addCommonFragment(List<Fragment> fragments, List<String> titles) {
		this.fragments.addAll(fragments);
		// Null titles add nothing, so hasTitles stays false. With fewer titles than fragments,
		// getTitle throws for positions past the last title.
		if (titles != null) {
			this.titles.addAll(titles);
		}
	}

	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	public int getFragmentCount() {
		return fragments.size();
	}

	public boolean hasTitles() {
		return !titles.isEmpty();
	}

	public CharSequence getTitle(int position) {
		return titles.get(position);
	}
}
