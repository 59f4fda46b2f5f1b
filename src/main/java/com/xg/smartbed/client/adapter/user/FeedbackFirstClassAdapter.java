/*
 * Lists first-level feedback types by name and starts the second feedback step on a tap. Rows are
 * reused without a holder, and the listener is reset on each bind so it carries the current type.
 * addItems appends to the held list, which is the ArrayList the caller passed in.
 */
package com.xg.smartbed.client.adapter.user;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.xg.smartbed.R;
import com.xg.smartbed.client.bean.user.FeedbackClass;
import com.xg.smartbed.client.ui.usercenter.settting.XGFeedbackStep2Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 意见反馈的一级分类，点击进入第二步（extra "typeId"）
 */
public class FeedbackFirstClassAdapter extends BaseAdapter 
{
	Context context;
	List<FeedbackClass> list;
	
	public FeedbackFirstClassAdapter(Context context,ArrayList<FeedbackClass> list)
	{
		this.list=list;
		this.context=context;
	}
	
	@Override
	public int getCount() 
	{
		return list.size();
	}

	@Override
	public FeedbackClass getItem(int position) 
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
		if (convertView == null) 
		{
			// A null parent means layout params declared on the XML root are not applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.feedback_class_list_item, null);
		}
		final FeedbackClass item = getItem(position);
		((TextView) convertView.findViewById(R.id.text_feedback_class)).setText(item.getFeedbackTypeName());
		convertView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				Intent intent = new Intent(context, XGFeedbackStep2Activity.class);
				// String.valueOf turns the numeric id into text, so the next screen must read it
				// as a String extra.
				intent.putExtra("typeId", String.valueOf(item.getFeedbackTypeId()));
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	public void addItems(List<FeedbackClass> list)
	{
		// Grows the caller's own list in place, then refreshes.
		this.list.addAll(list);
		notifyDataSetChanged();
	}
}
