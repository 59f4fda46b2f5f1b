/*
 * Shows OfficialMusicItem entries as song rows giving the title and the author. getView recycles
 * rows through a ViewHolder stored in the view tag. It fills in a fixed label for blank fields
 * before binding. addItems grows the current list, and setItems swaps in a new one; both redraw.
 */
package com.xg.smartbed.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.common.bean.netmusic.OfficialMusicItem;
import com.base.common.util.StringUtils;
import com.xg.smartbed.R;

import java.util.List;

public class MusicAdapter extends BaseAdapter {

	LayoutInflater inflater;
	/**
	 * This holds whichever list object was last given, either to the constructor or to setItems.
	 */
	List<OfficialMusicItem> datalist;

	public MusicAdapter(Context context,List<OfficialMusicItem> datalist)
	{
		inflater=LayoutInflater.from(context);
		this.datalist=datalist;
	}
	
	@Override
	public int getCount()
	{
		return datalist.size();
	}

	@Override
	public OfficialMusicItem getItem(int position)
	{
		return datalist.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		if(convertView == null){
			// A new row is inflated and its children found once; a recycled row gets its
			// ViewHolder from the tag.
			convertView = inflater.inflate(R.layout.device_song_list_item, null);
			holder = new ViewHolder();
			holder.song_name = (TextView)convertView.findViewById(R.id.song_name);
			holder.singer_name = (TextView)convertView.findViewById(R.id.singer_name);
			holder.listview_click = (TextView)convertView.findViewById(R.id.songlist_click);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		OfficialMusicItem data=getItem(position);
		// A blank title or author is overwritten in the item itself with 未知. The change stays in
		// the list, so later reads of the item see the label.
		if (StringUtils.isEmpty(data.getTitle())) {
			data.setTitle("未知");
		}
		if (StringUtils.isEmpty(data.getAuthor())) {
			data.setAuthor("未知");
		}
		holder.song_name.setText(data.getTitle());
		holder.singer_name.setText(data.getAuthor());
		
		holder.listview_click.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		
		return convertView;
	}
	class ViewHolder{
		TextView song_name, singer_name, listview_click;
		ImageView downloadimage, isplay;
	}
	/**
	 * Appends to the list object currently held, which may belong to the caller.
	 */
	public void addItems(List<OfficialMusicItem> list) {
		datalist.addAll(list);
		notifyDataSetChanged();
	}
	/**
	 * Keeps the argument itself, so later addItems calls append to the caller's list.
	 */
	public void setItems(List<OfficialMusicItem> list) {
		this.datalist=list;
		notifyDataSetChanged();
	}

}
