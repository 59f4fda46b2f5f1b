/*
 * Binds activity messages to list rows showing title, push time and brief introduction. The three
 * TextViews are looked up once per inflated row and kept in a ViewHolder stored as the row's tag.
 * setItems swaps in a whole new list and refreshes.
 */
package com.xg.smartbed.client.adapter.user;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.xg.smartbed.R;
import com.xg.smartbed.client.bean.user.UserMessageAct;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心的活动列表：标题、简介、推送时间
 */
public class UserMessageActivityAdapter extends BaseAdapter 
{
	Context context;
	List<UserMessageAct> list;
	
	public UserMessageActivityAdapter(Context context,ArrayList<UserMessageAct> list)
	{
		this.list=list;
		this.context=context;
	}
	
	@Override
	public int getCount() 
	{
		// The list must not be null, or this throws NullPointerException.
		return list.size();
	}

	@Override
	public UserMessageAct getItem(int position) 
	{
		return list.get(position);
	}

	@Override
	public long getItemId(int position) 
	{
		// The id is just the position, so it is not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		ViewHolder viewHolder;
		// Only a freshly inflated row gets a holder. A recycled row reads its holder back from the
		// tag set below.
		if (convertView == null) 
		{
			// With a null parent, the root's layout_ attributes are ignored.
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
		UserMessageAct item = getItem(position);
		viewHolder.text_message_title.setText(item.getTitle());
		viewHolder.text_message_time.setText(item.getMessagePushTime());
		viewHolder.text_message_content.setText(item.getBriefIntroduction());
		return convertView;
	}
	
	class ViewHolder 
	{
		TextView text_message_time,text_message_title,text_message_content;
	}

	public void setItems(List<UserMessageAct> list)
	{
		// Keeps the passed reference without copying it. Changes the caller makes to that list
		// show up after the next notify.
		this.list=list;
		notifyDataSetChanged();
	}
}
