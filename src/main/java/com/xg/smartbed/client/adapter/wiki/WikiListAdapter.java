/*
 * Shows each problem's title in the platform's one-line text row. A click passes the problem id to
 * the detail screen as a string extra.
 */
package com.xg.smartbed.client.adapter.wiki;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.xg.smartbed.client.bean.wiki.ProblemListItem;
import com.xg.smartbed.client.ui.wiki.WikiDetailActivity;

import java.util.List;

/**
 * Lists common problems by title; tapping a row opens WikiDetailActivity for that problem.
 */
public class WikiListAdapter extends BaseAdapter 
{
	Context context;
	/**
	 * The wildcard lets lists of any ProblemListItem subtype be passed in. Items are only read
	 * from the list.
	 */
	List<? extends ProblemListItem> list;
	
	public WikiListAdapter(Context context,List<? extends ProblemListItem> list)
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
	public ProblemListItem getItem(int position) 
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
			// The root of simple_list_item_1 is a TextView, which is why the cast to TextView
			// below works. Passing parent with false keeps its layout params without attaching the
			// view.
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		final ProblemListItem item = getItem(position);
		((TextView) convertView).setText(item.getTitle());
		// The listener is replaced on every bind so a recycled row opens the item it now shows.
		convertView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				Intent intent = new Intent(context,WikiDetailActivity.class);
				// The id is concatenated into a String, so it is sent as text; for example, 12
				// becomes "12".
				intent.putExtra("sysCommonProblemid",""+item.getSysCommonProblemid());
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	public void setItems(List<? extends ProblemListItem> list)
	{
		this.list=list;
		notifyDataSetChanged();
	}
}
