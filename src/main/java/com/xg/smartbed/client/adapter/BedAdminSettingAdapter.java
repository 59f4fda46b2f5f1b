/*
 * Feeds a ListView with bed admin settings, one row per BabyBedSettingItem in a list the caller
 * supplies. getView recycles rows through a ViewHolder stored in the view tag and picks the row
 * type from the item's value. Value 2 shows an arrow and may open the no-watch-time screen; any
 * other value shows a checkbox. Both actions call back into the hosting DeviceManagementActivity,
 * so the context must be that activity. addItems and setItems change the held list and then redraw
 * the list.
 */
package com.xg.smartbed.client.adapter;

import android.content.Context;
import android.content.Intent;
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
import com.xg.smartbed.client.ui.device.DeviceNoWatchTimeActivity;

import java.util.ArrayList;
import java.util.List;

public class BedAdminSettingAdapter extends BaseAdapter {

    Context context;
    /**
     * This is the same list object the caller passed in, not a copy, so addItems and setItems also
     * change the caller's list.
     */
    List<BabyBedSettingItem> list;

    public BedAdminSettingAdapter(Context context, ArrayList<BabyBedSettingItem> list) {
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
        // Only a new row is inflated and has its children looked up; a recycled row already
        // carries its ViewHolder in its tag.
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
        // Drops any row click left over from a recycled no-watch-time row. setOnClickListener
        // makes the view clickable even when given null, so setClickable(false) has to come after
        // it.
        convertView.setOnClickListener(null);
        convertView.setClickable(false);

        //value==2进入不看时间段
        if (item.getValue() == 2) {
            // Both visibilities are set in each branch because a recycled row may come from the
            // other kind of row.
            holder.check_switch.setVisibility(View.GONE);
            holder.img_arrow.setVisibility(View.VISIBLE);

            //不看时间段
            if (item.getEnglishName().equals("doNotWatchTheTimePeriod")) {
                // Only this setting opens a screen. Request code 101 comes back with the result to
                // DeviceManagementActivity, which uses it to tell this screen apart. Other value-2
                // rows show an arrow but stay unclickable.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((DeviceManagementActivity) context).startActivityForResult(new Intent(context, DeviceNoWatchTimeActivity.class), 101);
                    }
                });
            }

        }

        //是否是开关
        else {
            // In a switch row, value 0 unchecks the box and value 1 checks it.
            holder.check_switch.setVisibility(View.VISIBLE);
            holder.img_arrow.setVisibility(View.GONE);

            if (item.getValue() == 0) {
                holder.check_switch.setChecked(false);
            } else if (item.getValue() == 1) {
                holder.check_switch.setChecked(true);
            }

            // A final copy of the holder lets the listener below read this row's checkbox.
            final ViewHolder vh = holder;
            // A CheckBox toggles itself before its click listener runs, so isChecked() gives the
            // new state the user just chose. The item and that state go to the activity's
            // changeBedAdminSetting.
            holder.check_switch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((DeviceManagementActivity) context).changeBedAdminSetting(item, vh.check_switch.isChecked());
                }
            });
        }

        return convertView;

    }

    /**
     * Caches a row's child views, so a recycled row needs no findViewById calls.
     */
    class ViewHolder {

        TextView text_name;
        ImageView img_arrow;
        CheckBox check_switch;

    }

    /**
     * Appends to the held list and redraws. With an empty argument the rows stay the same but are
     * still redrawn.
     */
    public void addItems(List<BabyBedSettingItem> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Copies into the held list instead of keeping the argument, so the list from the constructor
     * stays in use. Passing that same list object would clear it before the copy and leave the
     * adapter empty.
     */
    public void setItems(List<BabyBedSettingItem> list) {
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }


}
