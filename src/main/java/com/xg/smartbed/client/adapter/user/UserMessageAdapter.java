/*
 * Supplies rows for a list view of user message notifications, each row showing a title, a push
 * time and the content of one UserMessageNotification. getView inflates the row layout only when
 * no recycled view is offered, and keeps the row's three TextViews in a ViewHolder stored as the
 * view's tag so later calls skip the lookups. The held list alone backs getCount and getItem.
 * addItems appends to that list and setItems swaps it, and both then call notifyDataSetChanged so
 * the list view asks for its rows again.
 */
package com.xg.smartbed.client.adapter.user;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.base.common.util.StringUtils;
import com.xg.smartbed.R;
import com.xg.smartbed.client.bean.user.UserMessageNotification;

import java.util.ArrayList;
import java.util.List;

public class UserMessageAdapter extends BaseAdapter 
{
	Context context;
	List<UserMessageNotification> list;
	
	public UserMessageAdapter(Context context,ArrayList<UserMessageNotification> list)
	{
		// The caller's list is kept by reference, so later addItems calls also change that
		// caller-owned list.
		this.list=list;
		this.context=context;
	}
	
	@Override
	public int getCount() 
	{
		return list.size();
	}

	@Override
	public UserMessageNotification getItem(int position) 
	{
		return list.get(position);
	}

	@Override
	public long getItemId(int position) 
	{
		// The id is just the position, so an id does not stay with its item when items are
		// inserted or the list is replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		ViewHolder viewHolder;
		// A null convertView means no recycled row is available. Otherwise the row and its holder
		// from an earlier call are reused, so every field below must be set again.
		if (convertView == null) 
		{
			convertView = LayoutInflater.from(context).inflate(R.layout.fragment_user_message_list_item, null);
			viewHolder = new ViewHolder();
	
			viewHolder.text_message_time = (TextView) convertView.findViewById(R.id.text_message_time);
			viewHolder.text_message_content = (TextView) convertView.findViewById(R.id.text_message_content);
			viewHolder.text_message_title=(TextView) convertView.findViewById(R.id.text_message_title);
			
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final UserMessageNotification item = getItem(position);
		
		viewHolder.text_message_title.setText(item.getTitle());
		
		// An empty title hides the title view with GONE, so it takes no space in the row.
		if(StringUtils.isEmpty(item.getTitle()))
		{
			viewHolder.text_message_title.setVisibility(View.GONE);
		}
		else
		{
			// a recycled row may still have the title hidden
			viewHolder.text_message_title.setVisibility(View.VISIBLE);
			viewHolder.text_message_title.setText(item.getTitle());
		}
		
		viewHolder.text_message_time.setText(item.getMessagePushTime());
		viewHolder.text_message_content.setText(item.getContent());

		convertView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
			}
		});
		return convertView;
	}
	
	class ViewHolder 
	{
		TextView text_message_time,text_message_title,text_message_content;
	}

	public void addItems(List<UserMessageNotification> list)
	{
		// Appends into whichever list is held now, which is either the constructor's list or the
		// one last given to setItems.
		this.list.addAll(list);
		notifyDataSetChanged();
	}
	
	public void setItems(List<UserMessageNotification> list)
	{
		// Replaces the reference rather than copying, so later addItems calls append into this new
		// list.
		this.list=list;
		notifyDataSetChanged();
	}
}
