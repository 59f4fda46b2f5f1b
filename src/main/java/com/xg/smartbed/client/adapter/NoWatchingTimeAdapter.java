/*
 * Shows no-watch time periods as rows giving the start time, the end time, a checkbox for the
 * switch and the days they apply to. getView recycles rows through a ViewHolder in the view tag.
 * It turns the item's day indexes into weekday labels. addItems grows the held list, and setItems
 * replaces it; both redraw.
 */
package com.xg.smartbed.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.xg.smartbed.R;
import com.xg.smartbed.client.bean.user.NoWatchTimeItem;

import java.util.ArrayList;
import java.util.List;

public class NoWatchingTimeAdapter extends BaseAdapter{
    Context context;
    /**
     * This starts as the caller's list object and is swapped out by setItems.
     */
    List<NoWatchTimeItem> list;
    public NoWatchingTimeAdapter(Context context, ArrayList<NoWatchTimeItem> list)
    {
        super();
        this.list=list;
        this.context=context;
    }

    @Override
    public int getCount()
    {
        return list.size();
    }

    @Override
    public NoWatchTimeItem getItem(int position)
    {
        return list.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {

        ViewHolder holder;
        if (convertView == null)
        {
            // A new row is inflated and its children looked up once; a recycled row returns its
            // ViewHolder from the tag.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_device_nowatch_time, null);
            holder = new ViewHolder();
            holder.text_time_start = (TextView) convertView.findViewById(R.id.text_time_start);
            holder.text_time_end = (TextView) convertView.findViewById(R.id.text_time_end);
            holder.text_watch_day = (TextView) convertView.findViewById(R.id.text_watch_day);
            holder.check_switch = (CheckBox) convertView.findViewById(R.id.check_switch);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        NoWatchTimeItem item = getItem(position);
        holder.text_time_start.setText(item.getStartTime());
        holder.text_time_end.setText(item.getEndTime());

        // Only iswitch 1 checks the box. Any other value unchecks it, so a recycled row never
        // keeps the old state.
        if (item.getIswitch() == 1) {
            holder.check_switch.setChecked(true);
        } else {
            holder.check_switch.setChecked(false);
        }
        // A list of exactly seven entries is shown as 每天 (every day), without checking which days
        // it holds.
        if (item.getDate() != null && item.getDate().size() == 7) {
            holder.text_watch_day.setText("每天");
        } else if (item.getDate() != null) {
            // Indexes 0 to 6 map to 周一 to 周日, Monday to Sunday, in the list's own order; other
            // numbers add nothing. For example, [0, 2, 4] builds "周一 周三 周五 ", and trim removes the
            // last space.
            String week = "";
            for (Integer i : item.getDate()) {
                if (i == 0) {
                    week += "周一 ";
                } else if (i == 1) {
                    week += "周二 ";
                } else if (i == 2) {
                    week += "周三 ";
                } else if (i == 3) {
                    week += "周四 ";
                } else if (i == 4) {
                    week += "周五 ";
                } else if (i == 5) {
                    week += "周六 ";
                } else if (i == 6) {
                    week += "周日 ";
                }
            }
            holder.text_watch_day.setText(week.trim());
        } else {
            // With no date list the label is emptied, so a recycled row shows no old days.
            holder.text_watch_day.setText("");
        }

        return convertView;

    }

    /**
     * Caches a row's child views so recycling skips the lookups.
     */
    class ViewHolder
    {

        TextView text_time_start,text_time_end,text_watch_day;
        CheckBox check_switch;

    }

    /**
     * Appends to the list object currently held and redraws.
     */
    public void addItems(List<NoWatchTimeItem> list){
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Keeps the argument itself rather than copying it, so later addItems calls grow that list.
     */
    public void setItems(List<NoWatchTimeItem> list){
        this.list=list;
        notifyDataSetChanged();
    }

}
