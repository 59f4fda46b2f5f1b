/*
 * Backs a six-row, seven-column month calendar of day cells for the mattress sleep screen. The
 * month table given to the constructor or changeMonth is flattened row by row into days; getView
 * greys and disables cells from neighbouring months, circles today when the shown month is the one
 * from construction, and marks the last tapped cell. Tapping a cell records it, redraws the grid,
 * builds a year-month-day string and asks the hosting DeviceMattressSleepActivity to load sleep
 * data for that day unless the string equals currentDate.
 */
package com.xg.smartbed.client.adapter.device;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.base.common.util.date.DateUtils;
import com.xg.smartbed.R;
import com.xg.smartbed.client.ui.device.mattress.DeviceMattressSleepActivity;

public class DeviceMattressSleepAdapter extends BaseAdapter {

    private Context context;
    /**
     * Fixed at 42 cells, so getCount returns 42 for every month.
     */
    private int[] days = new int[7 * 6];
    // 记录当前的年份，月份
    private int year;
    private int month;
    /**
     * currentYear and currentMonth are set only in the constructor; year and month follow
     * changeMonth.
     */
    private int currentYear;
    private int currentMonth;
    int currentDayPosition;
    /**
     * Grid position of the last tapped cell.
     */
    int lastRefresh = -1;

    /**
     * Read once at construction and never refreshed.
     */
    int currentDay;
    // 代表每个item的颜色
    int colorHint;
    int colorHover;
    String currentDate = "";

    /**
     * The table may hold at most 42 values in total, or the copy throws
     * ArrayIndexOutOfBoundsException; if it holds fewer, the remaining cells keep their earlier
     * values.
     */
    public DeviceMattressSleepAdapter(Context context, int[][] days, int year, int month) {

        this.context = context;
        int position = 0;
        for (int i = 0; i < days.length; i++) {

            for (int j = 0; j < days[i].length; j++) {

                this.days[position] = days[i][j];
                position++;
            }
        }
        this.year = year;
        this.currentYear = year;

        this.month = month;
        this.currentMonth = month;

        //默认选中当前日期
        this.currentDay = DateUtils.getCurrentDayOfMonth();


        colorHint = Color.rgb(204, 204, 204);
        // Enabled cells use this color, disabled cells use the light grey above.
        colorHover = context.getResources().getColor(R.color.gray_3e);
    }

    @Override
    public int getCount() {
        return days.length;
    }

    @Override
    public Object getItem(int position) {
        return days[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;

        if (convertView == null) {

            convertView = LayoutInflater.from(context).inflate(R.layout.device_mattress_sleep_item, null);
            holder = new ViewHolder();
            holder.text_date_item = (TextView) convertView.findViewById(R.id.text_date_item);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // 不属于本月的日期（上月末尾、下月开头）禁用
        if (position < 7 && days[position] > 20) {
            holder.text_date_item.setTextColor(colorHint);
            holder.text_date_item.setEnabled(false);
        } else if (position > 20 && days[position] < 15) {
            holder.text_date_item.setTextColor(colorHint);
            holder.text_date_item.setEnabled(false);
        } else {
            holder.text_date_item.setEnabled(true);
            holder.text_date_item.setTextColor(colorHover);
            // currentDayPosition is set when today's cell is bound and cleared in changeMonth.
            if (currentDay == days[position] && year == currentYear && month == currentMonth) {

                // 把当前天的位置保存起来
                currentDayPosition = position;
                // Context.getDrawable(int) needs API 21, hence the TargetApi annotation.
                holder.text_date_item.setBackground(context.getDrawable(R.drawable.shape_circle_selected));
            } else {
                holder.text_date_item.setBackground(null);
            }
        }

        // This runs after the block above and decides the background of every cell except today's.
        // The last tapped cell gets the normal circle. A lastRefresh of -1 means no cell is tapped.
        if (currentDayPosition != position) {
            // Trace: tapping position 10 when today is elsewhere sets lastRefresh to 10, the
            // redraw gives cell 10 the normal circle and clears every other non-today cell.
            // Tapping today's cell instead keeps its selected circle, since this block is skipped
            // there.
            if (lastRefresh >= 0 && lastRefresh == position) {
                holder.text_date_item.setBackground(context.getDrawable(R.drawable.shape_circle_normal));

            } else {
                holder.text_date_item.setBackground(null);
            }
        }
        // The int is turned into text by concatenation.
        holder.text_date_item.setText(days[position] + "");
        holder.text_date_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lastRefresh = position;
                notifyDataSetChanged();
                // The hosting context must be a DeviceMattressSleepActivity, otherwise the cast
                // throws ClassCastException on tap.
                DeviceMattressSleepActivity activity = (DeviceMattressSleepActivity) context;
                String date = year + "";
                // Month and day are zero padded to two digits: month 3 and day 7 append "-03-07"
                // to the year.
                if (month < 10) {
                    date = date + "-0" + month;
                }else{
                    date = date + "-" + month;
                }
                if (days[position] < 10) {
                    date = date + "-0" + days[position];
                }else{
                    date = date + "-" + days[position];
                }
                // 如果和当前页面数据日期一致，就不执行
                if(!date.equals(currentDate)){
                    activity.getSleepData(date);
                }

            }
        });
        return convertView;
    }

    /**
     * Refills the same 42 cells, then resets the tapped mark and today's position so neither
     * carries into the new month. Today is circled again only when year and month match the values
     * from construction.
     */
    public void changeMonth(int[][] days, int year, int month) {
        int position = 0;
        for (int i = 0; i < days.length; i++) {

            for (int j = 0; j < days[i].length; j++) {

                this.days[position] = days[i][j];
                position++;
            }
        }
        this.year = year;
        this.month = month;
        lastRefresh = -1;
        currentDayPosition = -1;
        notifyDataSetChanged();
    }

    class ViewHolder {
        TextView text_date_item; // 每个item的日期
    }
}
