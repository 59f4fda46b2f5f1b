package com.xg.smartbed.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.xg.smartbed.R;
import com.xg.smartbed.client.bean.user.UserStatusItem;

import java.util.List;

/**
 * Status rows for a popup list: the name, with a check mark on the item whose currentStatus is 1.
 * The caller's list is kept as is, so refilling it in place shows on the next layout.
 */
public class UserStatusListAdapter extends BaseAdapter {

    Context context;
    List<UserStatusItem> list;

    public UserStatusListAdapter(Context context, List<UserStatusItem> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public UserStatusItem getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_user_status, parent, false);
        }
        UserStatusItem item = getItem(position);
        ((TextView) convertView.findViewById(R.id.text_status_name)).setText(item.getName());
        convertView.findViewById(R.id.img_status_selected)
                .setVisibility(item.getCurrentStatus() == 1 ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }

    /**
     * Makes the item at position the current one and clears the others.
     */
    public void selectItem(int position) {
        for (int i = 0; i < list.size(); i++) {
            list.get(i).setCurrentStatus(i == position ? 1 : 0);
        }
        notifyDataSetChanged();
    }
}
