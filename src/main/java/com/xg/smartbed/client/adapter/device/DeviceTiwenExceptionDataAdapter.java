/*
 * Shows body-temperature anomaly records as list rows, each with a date and time, the temperature
 * in ℃ and a status text from the temperature status code. The date is not taken from the records:
 * setItems and addItems store it in one field shared by all rows. The constructor's list is the
 * backing store, and the mutators change it in place before notifying the view.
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
import com.xg.smartbed.client.bean.user.BabyTiwenException;

import java.util.List;

/**
 * 魔丽体温 异常数据的界面适配器
 */
public class DeviceTiwenExceptionDataAdapter extends BaseAdapter {

	List<BabyTiwenException> data;
	Context context ;
	/**
	 * Shared by every row and replaced on each setItems or addItems call.
	 */
	String date;
	public DeviceTiwenExceptionDataAdapter(Context context,List<BabyTiwenException> data){
		this.data = data;
		this.context = context;
	}
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public BabyTiwenException getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh ;
		if(convertView==null){
			convertView = LayoutInflater.from(context).inflate(R.layout.device_exception_data_tiwen_item,null);
			vh = new ViewHolder();
			vh.text_data_name = (TextView) convertView.findViewById(R.id.text_data_name);
			vh.img_data_type = (ImageView) convertView.findViewById(R.id.img_data_type);
			vh.text_data_time = (TextView) convertView.findViewById(R.id.text_data_time);
			vh.text_data_status = (TextView) convertView.findViewById(R.id.text_data_status);
			vh.text_data_value = (TextView) convertView.findViewById(R.id.text_data_value);
			convertView.setTag(vh);
		}else{
			vh = (ViewHolder) convertView.getTag();
		}
		BabyTiwenException item = getItem(position);
		// Because the date is shared, rows added by an earlier addItems with another date are
		// redrawn with the newest date.
		vh.text_data_time.setText(date+" "+item.getAddTime());
		vh.text_data_value.setText(item.getTemperature()+"℃");
		// Status codes: 0 normal, 1 high, 2 low.
		if(item.getTemperatureStatus()==0){
			vh.text_data_status.setText("体温正常");
		}else if(item.getTemperatureStatus()==1){
			vh.text_data_status.setText("体温偏高");
		}else if(item.getTemperatureStatus()==2){
			vh.text_data_status.setText("体温偏低");
		}
		return convertView;
	}
	/**
	 * Clears first and then copies, so the argument must be a different list object than data.
	 */
	public void setItems(List<BabyTiwenException> data,String date){
		this.data.clear();
		this.date = date;
		this.data.addAll(data);
		notifyDataSetChanged();
	}
	public void clear(){
		this.data.clear();
		notifyDataSetChanged();
	}
	/**
	 * Appends without a duplicate check and replaces the date shown on all rows.
	 */
	public void addItems(List<BabyTiwenException> data,String date){
		this.date = date;
		this.data.addAll(data);
		notifyDataSetChanged();
	}

	/**
	 * List.remove drops the first element equal to e and leaves the list unchanged if none
	 * matches; the view is notified either way.
	 */
	public void deleteItem(BabyTiwenException e){
		this.data.remove(e);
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
