/*
 * Keeps BLE scan results for a list in two parallel lists, devices and their display text, which
 * share indexes; addDevice is the only method that grows them. getView reads both lists at one
 * position to fill a two-line platform row.
 */
package com.base.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 扫描到的蓝牙设备列表: 名称, 地址, 信号强度, 广播数据
 */
public class BleDevicesAdapter extends BaseAdapter {
	/**
	 * Index i here and in infos describe the same device, and no method here removes entries, so
	 * the two lists stay the same length.
	 */
	private final ArrayList<BluetoothDevice> devices = new ArrayList<BluetoothDevice>();
	private final ArrayList<String> infos = new ArrayList<String>();

	/** 行用所在列表的 context 创建（带主题, 文字才看得清）, 不用传入的 context */
	public BleDevicesAdapter(Context context) {
	}

	/** 同一地址只列一次, 再次扫到时更新信号与广播数据 */
	public void addDevice(BluetoothDevice device, int rssi, String scanRecord) {
		// BluetoothDevice.equals compares addresses, so a device seen again is found and only its
		// text is replaced.
		int i = devices.indexOf(device);
		String info = device.getAddress() + "  " + rssi + "dBm\n" + scanRecord;
		// Neither branch notifies observers, so the caller calls notifyDataSetChanged to redraw
		// the list.
		if (i < 0) {
			devices.add(device);
			infos.add(info);
		} else {
			infos.set(i, info);
		}
	}

	public BluetoothDevice getDevice(int position) {
		return devices.get(position);
	}

	@Override
	public int getCount() {
		return devices.size();
	}

	@Override
	public Object getItem(int position) {
		return devices.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		String name = devices.get(position).getName();
		((TextView) convertView.findViewById(android.R.id.text1)).setText(name == null ? "未知设备" : name);
		((TextView) convertView.findViewById(android.R.id.text2)).setText(infos.get(position));
		return convertView;
	}
}
