/*
 * Adapts a PagerModelManager to FragmentStatePagerAdapter: fragments and the page count come
 * straight from the manager. Titles come from it only when hasTitles is true; otherwise the
 * default title is used.
 */
package com.base.common.ui.common.viewpager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * 模板ViewPager适配器
 */
public class ModelPagerAdapter extends FragmentStatePagerAdapter{
	protected PagerModelManager pagerModelManager;
	
	public ModelPagerAdapter(FragmentManager fm ,PagerModelManager pagerModelManager) {
		super( fm );
		this.pagerModelManager = pagerModelManager;
	}

	@Override
	public Fragment getItem(int position) {
		return pagerModelManager.getItem(position);
	}
	
	@Override
	public int getCount() {
		return pagerModelManager.getFragmentCount();
	}
	
	@Override
	public CharSequence getPageTitle(int position){
		return  pagerModelManager.hasTitles()?pagerModelManager.getTitle(position):super.getPageTitle(position);
	}
}
