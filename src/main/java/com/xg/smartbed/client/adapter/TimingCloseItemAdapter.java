/*
 * Adapts timed switch-off choices to rows whose layout root is a TextView, each showing the item's
 * name. The caller's list is held by reference, and this class offers no way to replace it.
 */
package com.xg.smartbed.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.xg.smartbed.R;
import com.xg.smartbed.client.bean.user.TimingCloseItem;

import java.util.List;

/**
 * One text row per timed switch-off choice of the light screen.
 */
public class TimingCloseItemAdapter extends BaseAdapter {

    Context context;
    /**
     * Caller's list, not copied; changing it needs a notifyDataSetChanged from outside.
     */
    List<TimingCloseItem> list;

    public TimingCloseItemAdapter(Context context, List<TimingCloseItem> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public TimingCloseItem getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The row layout's root is a TextView.
        if (convertView == null) {
            // A null parent means the XML root's layout params are ignored; a recycled row only
            // gets new text.
            convertView = LayoutInflater.from(context).inflate(R.layout.device_name, null);
        }
        ((TextView) convertView).setText(getItem(position).getName());
        return convertView;
    }
}
