/*
 * Shows the babies of a device by nick name and marks the selected one. Rows are recycled through
 * a ViewHolder in the view tag. selectItem rewrites the currentState flag on every item in the
 * caller's list, so the list and the display stay in step.
 */
package com.xg.smartbed.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.xg.smartbed.R;
import com.xg.smartbed.client.bean.user.DeviceBaby;

import java.util.List;

/**
 * 宝宝选择列表，currentState 为 1 的宝宝标记为当前选中
 */
public class BabyListAdapter extends BaseAdapter {
    LayoutInflater inflater;
    List<DeviceBaby> list;

    public BabyListAdapter(Context context, List<DeviceBaby> list) {
        inflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public DeviceBaby getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            // A null parent means layout params declared on the XML root are not applied.
            convertView = inflater.inflate(R.layout.item_baby_list, null);
            vh = new ViewHolder();
            vh.text_baby_name = (TextView) convertView.findViewById(R.id.text_baby_name);
            vh.text_baby_current = (TextView) convertView.findViewById(R.id.text_baby_current);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        DeviceBaby baby = getItem(position);
        vh.text_baby_name.setText(baby.getNickName());
        // Set on every bind because a recycled row may still show the previous baby's marker.
        vh.text_baby_current.setVisibility(baby.getCurrentState() == 1 ? View.VISIBLE : View.GONE);
        return convertView;
    }

    /**
     * 选中一个宝宝，其余取消选中
     */
    public void selectItem(int position) {
        // With three babies, selectItem(1) leaves states 0,1,0; a position outside 0..size-1
        // clears every baby.
        for (int i = 0; i < list.size(); i++) {
            // Changes the DeviceBaby objects themselves, so the caller's copies see the new flags.
            list.get(i).setCurrentState(i == position ? 1 : 0);
        }
        notifyDataSetChanged();
    }

    class ViewHolder {
        TextView text_baby_name, text_baby_current;
    }
}
