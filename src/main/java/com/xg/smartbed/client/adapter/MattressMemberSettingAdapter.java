/*
 * Shows mattress member settings as checkbox rows, one per BabyBedSettingItem in the caller's
 * list. getView recycles rows through a ViewHolder in the view tag, sets each box from the item's
 * value, and sends a toggle to the hosting DeviceManagementActivity. The context must be that
 * activity. The held list is changed in place by addItems and setItems, which then redraw.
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

import java.util.List;

public class MattressMemberSettingAdapter extends BaseAdapter {

    Context context;
    /**
     * The list passed to the constructor is kept as is, so the caller sees every add and clear
     * made here.
     */
    List<BabyBedSettingItem> list;

    public MattressMemberSettingAdapter(Context context, List<BabyBedSettingItem> list) {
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
        // Children are looked up once, when a row is first inflated; recycled rows reuse the
        // ViewHolder from the tag.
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
        // Value 0 unchecks the box and value 1 checks it.
        if (item.getValue() == 0) {
            holder.check_switch.setChecked(false);
        } else if (item.getValue() == 1) {
            holder.check_switch.setChecked(true);
        }

        final ViewHolder vh = holder;
        // A CheckBox flips its state before calling its click listener, so isChecked() returns the
        // user's new choice. The row's item and that choice go to changeMattressMemberSetting.
        holder.check_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((DeviceManagementActivity) context).changeMattressMemberSetting(item, vh.check_switch.isChecked());
            }
        });
        return convertView;

    }

    /**
     * Keeps a row's child views so a recycled row needs no lookups.
     */
    class ViewHolder {

        TextView text_name;
        ImageView img_arrow;
        CheckBox check_switch;

    }

    /**
     * Appends the given items and redraws.
     */
    public void addItems(List<BabyBedSettingItem> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Clears and refills the held list instead of replacing it. If it is given that same list
     * object, the clear empties it first and the adapter ends up with no rows.
     */
    public void setItems(List<BabyBedSettingItem> list) {
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }


}
