/*
 * Shows a list of image path strings in a pager, one GoodsImageView each, reusing views through a
 * ViewHolder kept in the view's tag. When looping is set, getCount becomes Integer.MAX_VALUE for
 * any list size and getPosition folds positions back with a modulo. notifyDataSetChanged(List)
 * replaces the list and its cached size together.
 */
package com.base.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.base.common.ui.common.GoodsImageView;
import com.xg.smartbed.R;

import java.util.List;

public class ImagePagerAdapter extends RecyclingPagerAdapter {

    private List<String> adViews;

    public List<String> getImageIdList() {
        return adViews;
    }

    private Context context;
    private boolean isInfiniteLoop;
    private int size;

    public ImagePagerAdapter(Context context, List<String> list) {
        this.context = context;
        this.adViews = list;
        // The list must not be null here, and this cached size is what getCount and getPosition
        // use.
        size = list.size();
        isInfiniteLoop = false;
    }

    @Override
    public int getCount() {
        // Infinite loop
        return isInfiniteLoop ? Integer.MAX_VALUE : size;
    }

    /**
     * get really position
     */
    public int getPosition(int position) {
        // The modulo needs a size above zero while looping; example: size 4 and position 10 give
        // index 2.
        return isInfiniteLoop ? position % size : position;
    }

    @Override
    public View getView(int position, View view, ViewGroup container) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = new GoodsImageView(context);
            holder.imageView = (GoodsImageView) view;
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // The path string at the folded index is passed to the view together with R.drawable.icon.
        holder.imageView.load(adViews.get(getPosition(position)), R.drawable.icon);
        return view;
    }

    private static class ViewHolder {

        GoodsImageView imageView;
    }

    public void notifyDataSetChanged(List<String> objs) {
        adViews = objs;
        // A null list gives size 0, which keeps the count at 0 only while looping is off.
        size = objs == null ? 0 : objs.size();
        notifyDataSetChanged();
    }

    public boolean isInfiniteLoop() {
        return isInfiniteLoop;
    }

    public ImagePagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
        this.isInfiniteLoop = isInfiniteLoop;
        return this;
    }

}
