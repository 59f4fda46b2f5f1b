/*
 * Base list adapter that leaves creating and binding rows to subclasses. getView calls createView
 * only when no view is passed in, then calls loadViewData on every call. findChildView caches
 * child lookups by id in a SparseArray kept as the row's tag, so repeated binding skips
 * findViewById. The data list may be null, and getCount then reports zero.
 */
package com.base.common.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class BasicAdapter<T> extends BaseAdapter {

    protected List<T> dataList;
    protected LayoutInflater mInfalter;
    protected Context mContext;

    public BasicAdapter(Context context) {
        this(context, null);
    }

    public BasicAdapter(Context context, List<T> dataList) {
        this.dataList = dataList;
        this.mContext = context;
        mInfalter = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, but getItem and clearDataList still need a non-null list.
        return (dataList == null) ? 0 : dataList.size();
    }

    @Override
    public T getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position itself, so ids change whenever rows shift.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView = convertView;
        if (itemView == null) {
            itemView = createView(mInfalter, parent, position);
        }
        // Binding runs for new and recycled rows alike, so loadViewData must reset every field it
        // sets.
        loadViewData(itemView, position);
        return itemView;
    }

    protected abstract View createView(LayoutInflater mInfalter, ViewGroup parent, int position);

    protected abstract void loadViewData(View convertView, int position);

    @SuppressWarnings("unchecked")
    protected static <T extends View> T findChildView(View convertView, int id) {
        // The tag must be unset or a SparseArray; any other tag object fails this cast with
        // ClassCastException.
        SparseArray<View> holder = (SparseArray<View>) convertView.getTag();
        if (holder == null) {
            holder = new SparseArray<View>();
            convertView.setTag(holder);
        }
        View childView = holder.get(id);
        if (childView == null) {
            childView = convertView.findViewById(id);
            // A null result is stored, but holder.get then returns null again, so the lookup
            // repeats on the next call.
            holder.put(id, childView);
        }
        return (T) childView;
    }

    public void setDataList(List<T> dataList) {
        // The list is not copied and no change is notified; the caller must call
        // notifyDataSetChanged.
        this.dataList = dataList;
    }

    public void clearDataList() {
        // This empties the caller's own list, since the adapter holds the same reference it was
        // given.
        dataList.clear();
    }
}
