/*
 * Feeds a pager with one image view per ad entry, loading each entry's cloud path together with
 * R.drawable.icon. getCount reports the list size, or Integer.MAX_VALUE when looping is on and
 * there are at least two ads. getPosition maps that large pager position back into the list with a
 * modulo. The cached size must stay in step with the list, which notifyDataSetChanged(List) does
 * by swapping both before notifying.
 */
package com.base.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.base.common.bean.slideshow.AdEntityView;
import com.base.common.ui.common.WebImageView;
import com.xg.smartbed.R;

import java.util.List;

public class ADPagerAdapter extends RecyclingPagerAdapter {

    private List<AdEntityView> adViews;

    public List<AdEntityView> getImageIdList() {
        return adViews;
    }

    private Context context;
    private boolean isInfiniteLoop;
    private int size;

    public ADPagerAdapter(Context context, List<AdEntityView> list) {
        this.context = context;
        this.adViews = list;
        // The list must not be null here, and the size cached from it is only refreshed by
        // notifyDataSetChanged(List).
        size = list.size();
        isInfiniteLoop = false;
    }

    /**
     * A single ad is never looped, so one image does not repeat endlessly.
     */
    @Override
    public int getCount() {
        // Infinite loop
        return isInfiniteLoop && size > 1 ? Integer.MAX_VALUE : size;
    }

    /**
     * get really position
     */
    private int getPosition(int position) {
        // Example: size 3 and pager position 7 give list index 1; with looping off the position is
        // used unchanged.
        return isInfiniteLoop && size > 1 ? position % size : position;
    }

    @Override
    public View getView(int position, View view, ViewGroup container) {
        ViewHolder holder;
        // Only a null view gets a new WebImageView; a passed-in view is reused through the
        // ViewHolder stored in its tag.
        if (view == null) {
            holder = new ViewHolder();
            view = new WebImageView(context);
            holder.imageView = (WebImageView) view;
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final AdEntityView ad = adViews.get(getPosition(position));
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        holder.imageView.load(ad.getCloudPath(), R.drawable.icon);
        return view;
    }

    private static class ViewHolder {

        WebImageView imageView;
    }

    public void notifyDataSetChanged(List<AdEntityView> objs) {
        adViews = objs;
        // A null list gives size 0, so the count is 0 even with looping on.
        size = objs == null ? 0 : objs.size();
        notifyDataSetChanged();
    }

    public boolean isInfiniteLoop() {
        return isInfiniteLoop;
    }

    public ADPagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
        this.isInfiniteLoop = isInfiniteLoop;
        return this;
    }

}
