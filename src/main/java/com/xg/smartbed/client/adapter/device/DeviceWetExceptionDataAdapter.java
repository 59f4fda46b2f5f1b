/*
 * Shows one row per wet record in a shared exception row layout, with its status text fixed to 尿湿
 * and only the date changing per row. setItems and clear change the held list in place, so the
 * list passed to the constructor changes with them.
 */
package com.xg.smartbed.client.adapter.device;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.xg.smartbed.R;
import com.xg.smartbed.client.bean.user.BabyWetException;

import java.util.List;

/**
 * 尿湿记录的界面适配器, 每行一次尿湿的时间
 */
public class DeviceWetExceptionDataAdapter extends BaseAdapter {

	/**
	 * The caller's list, mutated by setItems and clear below.
	 */
	List<BabyWetException> data;
	Context context;

	public DeviceWetExceptionDataAdapter(Context context, List<BabyWetException> data) {
		this.data = data;
		this.context = context;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public BabyWetException getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The status label is the same for every row, so it is set only at inflation and
			// recycled rows keep it.
			convertView = LayoutInflater.from(context).inflate(R.layout.device_exception_data_tiwen_item, null);
			((TextView) convertView.findViewById(R.id.text_data_status)).setText("尿湿");
		}
		((TextView) convertView.findViewById(R.id.text_data_time)).setText(getItem(position).getDate());
		return convertView;
	}

	/**
	 * This clears before copying, so passing the adapter's own list leaves it empty.
	 */
	public void setItems(List<BabyWetException> data) {
		this.data.clear();
		this.data.addAll(data);
		notifyDataSetChanged();
	}

	/**
	 * Empties the shared list in place and refreshes the view.
	 */
	public void clear() {
		this.data.clear();
		notifyDataSetChanged();
	}
}
