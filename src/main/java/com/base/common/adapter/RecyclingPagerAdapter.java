/*
 * Page adapter whose page keys are the page views themselves: destroyItem pools each removed view,
 * and instantiateItem hands one back to the subclass's getView.
 */
package com.base.common.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedList;

/**
 * 复用页面 view 的 PagerAdapter：移出的页面 view 留作下次 getView 的 convertView
 */
public abstract class RecyclingPagerAdapter extends PagerAdapter {

    /**
     * One pool serves all positions, so getView must accept any page's view and rebind every part
     * of it.
     */
    private final LinkedList<View> recycledViews = new LinkedList<View>();

    /**
     * @param convertView 可复用的旧页面 view，没有时为 null
     */
    public abstract View getView(int position, View convertView, ViewGroup container);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // poll gives null when the pool is empty, and that null reaches getView as convertView.
        View view = getView(position, recycledViews.poll(), container);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        recycledViews.add(view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
