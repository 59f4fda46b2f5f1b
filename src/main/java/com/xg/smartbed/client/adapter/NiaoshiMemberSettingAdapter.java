/*
 * Shows the member settings behind the Niaoshi adapter as checkbox rows, one per
 * BabyBedSettingItem in the caller's list. getView recycles rows via a ViewHolder in the view tag
 * and sets each box from the item's value. A tap sends the new state to the hosting
 * DeviceManagementActivity, so the context must be that activity. addItems and setItems change the
 * held list in place and redraw.
 */
package com.xg.smartbed.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.xg.smartbed.R;
import com.xg.smartbed.client.bean.user.BabyBedSettingItem;
import com.xg.smartbed.client.ui.device.DeviceManagementActivity;

import java.util.ArrayList;
import java.util.List;

public class NiaoshiMemberSettingAdapter extends BaseAdapter {

    Context context;
    /**
     * This is the caller's list object, not a copy.
     */
    List<BabyBedSettingItem> list;

    public NiaoshiMemberSettingAdapter(Context context, ArrayList<BabyBedSettingItem> list) {
        super();
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public BabyBedSettingItem getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // Inflation and child lookup happen only for a new row; a recycled row keeps its
        // ViewHolder in the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_baby_device_setting, null);
            holder = new ViewHolder();
            holder.text_name = (TextView) convertView.findViewById(R.id.text_name);
            holder.img_arrow = (ImageView) convertView.findViewById(R.id.img_arrow);
            holder.check_switch = (CheckBox) convertView.findViewById(R.id.check_switch);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final BabyBedSettingItem item = getItem(position);
        holder.text_name.setText(item.getName());
        // Value 0 clears the box and value 1 ticks it.
        if (item.getValue() == 0) {
            holder.check_switch.setChecked(false);
        } else if (item.getValue() == 1) {
            holder.check_switch.setChecked(true);
        }

        final ViewHolder vh = holder;
        // The box has already toggled when the listener runs, so isChecked() is the user's new
        // setting. It is sent, with the item, to changeNiaoshiMemberSetting.
        holder.check_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((DeviceManagementActivity) context).changeNiaoshiMemberSetting(item, vh.check_switch.isChecked());
            }
        });
        return convertView;

    }

    /**
     * Stores a row's child views so recycling skips the lookups.
     */
    class ViewHolder {

        TextView text_name;
        ImageView img_arrow;
        CheckBox check_switch;

    }

    /**
     * Appends the items to the held list and redraws.
     */
    public void addItems(List<BabyBedSettingItem> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Clears and refills the held list instead of replacing it. If that same list is passed in,
     * the clear empties it before the copy and no rows remain.
     */
    public void setItems(List<BabyBedSettingItem> list) {
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }


}
