/*
 * Shows mattress anomaly records for breathing and heart rate as list rows, each with its time,
 * the kind of reading with an icon, the value in bpm and a status text chosen by a status code.
 * The list given to the constructor is the backing store; setItems, clear and addItems change it
 * in place and then notify the view, so the caller's list sees the same changes.
 */
package com.xg.smartbed.client.adapter.device;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.xg.smartbed.R;
import com.xg.smartbed.client.bean.user.BabyMattressException;

import java.util.List;

/**
 * 魔丽床垫数据 异常数据的界面适配器
 */
public class DeviceMattressExceptionDataAdapter extends BaseAdapter {

    /**
     * Backing list shared with the caller; it must be modifiable because the mutators clear and
     * add to it in place.
     */
    List<BabyMattressException> data;
    Context context ;

    public DeviceMattressExceptionDataAdapter(Context context,List<BabyMattressException> data){
        this.data = data;
        this.context = context;
    }
    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public BabyMattressException getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh ;
        if(convertView==null){
            convertView = LayoutInflater.from(context).inflate(R.layout.device_exception_data_mattress_item,null);
            vh = new ViewHolder();
            vh.img_data_type = (ImageView) convertView.findViewById(R.id.img_data_type);
            vh.text_data_name = (TextView) convertView.findViewById(R.id.text_data_name);
            vh.text_data_time = (TextView) convertView.findViewById(R.id.text_data_time);
            vh.text_data_status = (TextView) convertView.findViewById(R.id.text_data_status);
            vh.text_data_value = (TextView) convertView.findViewById(R.id.text_data_value);
            convertView.setTag(vh);
        }else{
            vh = (ViewHolder) convertView.getTag();
        }
        BabyMattressException item = getItem(position);
        vh.text_data_time.setText(item.getAddTime());
        // Breathing status codes: 1 means fast, 2 slow, 3 paused; 0 or below skips this block.
        if(item.getBreathingStatus()>0){
            vh.text_data_name.setText("呼吸");
            vh.img_data_type.setImageResource(R.drawable.xg_zs_chart_hx_icon);
            // A breathing value of 30 is shown as "30bpm".
            vh.text_data_value.setText(item.getBreathing()+"bpm");
            if(item.getBreathingStatus()==1){
                vh.text_data_status.setText("呼吸偏快");
            }else if(item.getBreathingStatus()==2){
                vh.text_data_status.setText("呼吸偏慢");
            }else if(item.getBreathingStatus()==3){
                vh.text_data_status.setText("呼吸暂停");
            }
        }
        // This block runs after the breathing one, so when both statuses are positive the
        // heart-rate name, icon, value and status replace the breathing ones; for example
        // breathing 2 with heart rate 1 shows "心率" and "心率偏高". Codes 1, 2 and 3 mean high, low and
        // paused.
        if(item.getHeartrateStatus()>0){
            vh.text_data_name.setText("心率");
            vh.img_data_type.setImageResource(R.drawable.xg_zs_chart_xl_icon);
            vh.text_data_value.setText(item.getHeartrate()+"bpm");
            if(item.getHeartrateStatus()==1){
                vh.text_data_status.setText("心率偏高");
            }else if(item.getHeartrateStatus()==2){
                vh.text_data_status.setText("心率偏低");
            }else if(item.getHeartrateStatus()==3){
                vh.text_data_status.setText("心跳暂停");
            }
        }
        return convertView;
    }
    /**
     * Clears first and then copies, so the argument must be a different list object than data;
     * passing the same list would empty it before addAll.
     */
    public void setItems(List<BabyMattressException> data){
        this.data.clear();
        this.data.addAll(data);
        notifyDataSetChanged();
    }
    public void clear(){
        this.data.clear();
        notifyDataSetChanged();
    }
    /**
     * Appends without checking for duplicates.
     */
    public void addItems(List<BabyMattressException> data){
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    public void deleteItem(String data){
        this.data.remove(data);
        notifyDataSetChanged();
    }
    class ViewHolder{
        ImageView img_data_type;
        TextView text_data_name;
        TextView text_data_time;
        TextView text_data_value;
        TextView text_data_status;
    }
}
