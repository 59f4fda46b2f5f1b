package com.xg.smartbed.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.xg.smartbed.R;
import com.xg.smartbed.client.bean.user.DeviceTypeItem;

import java.util.List;

/**
 * One text row per device of the delete dialog. The caller's list is kept, not copied, because
 * DeviceManagementActivity refills it in place after each reload.
 */
public class DeviceListAdapter extends BaseAdapter {

    Context context;
    List<DeviceTypeItem> list;

    public DeviceListAdapter(Context context, List<DeviceTypeItem> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public DeviceTypeItem getItem(int position) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.device_name, null);
        }
        ((TextView) convertView).setText(getItem(position).getName());
        return convertView;
    }
}
