/*
 * Lists Bluetooth devices found by a scan, each row showing the device name above its address.
 * addItem skips a device whose address is already listed, so repeated reports of one device
 * produce one row, and clear empties the list for a new scan. The constructor's list replaces the
 * initial empty one and is used directly.
 */
package com.xg.smartbed.client.adapter.device;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renledex.pillowsdk.domain.BleDevice;
import com.xg.smartbed.R;

import java.util.ArrayList;

public class DeviceScanResultAdapter extends BaseAdapter {

    private ArrayList<BleDevice> data = new ArrayList<>();
    Context context;
    public DeviceScanResultAdapter(Context context,ArrayList<BleDevice> data){

        this.data = data;
        this.context =context;
    }
    @Override
    public int getCount() {

        return data.size();
    }

    @Override
    public BleDevice getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if( convertView == null )
        {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.device_name, null);
            // The item layout's root view is itself the TextView, so the cast needs that root to
            // be a TextView.
            holder.tvName = (TextView) convertView;
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        BleDevice bleDevice = getItem(position);
        holder.tvName.setText(bleDevice.deviceName +"\n"+bleDevice.address);
        return convertView;
    }
    /**
     * Scans the list comparing addresses with equals, so a device is added and the view notified
     * only when no listed device has the same address; stored addresses must not be null.
     */
    public void addItem(BleDevice item){
        boolean isSuit = true;
        for (BleDevice info:data){
            if (info.address.equals(item.address)){
                isSuit = false;
                break;
            }
        }
        if (isSuit) {
            data.add(item);
            notifyDataSetChanged();
        }
    }
    public void clear(){
        this.data.clear();
        notifyDataSetChanged();
    }
    class ViewHolder {
        TextView tvName;
    }
}
