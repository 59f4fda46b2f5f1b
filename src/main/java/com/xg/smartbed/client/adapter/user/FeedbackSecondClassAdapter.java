/*
 * Shows each feedback category as a checkbox in a grid cell and lets several be ticked at once.
 * The adapter remembers which ones are ticked as a list of id strings. Each bind reads that list
 * again, so a recycled cell always shows the tick state of the category it now holds.
 */
package com.xg.smartbed.client.adapter.user;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.xg.smartbed.R;
import com.xg.smartbed.client.bean.user.FeedbackClass;

import java.util.ArrayList;
import java.util.List;

/**
 * 意见反馈的二级分类，可多选；getIds 返回选中分类的 id
 */
public class FeedbackSecondClassAdapter extends FeedbackFirstClassAdapter 
{
	/**
	 * Holds the ids of the ticked categories as strings, converted from getFeedbackTypeId.
	 */
	List<String> ids = new ArrayList<String>();

	public FeedbackSecondClassAdapter(Context context,ArrayList<FeedbackClass> list)
	{
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		if (convertView == null) 
		{
			convertView = LayoutInflater.from(context).inflate(R.layout.feedback_class_grid_item, null);
		}
		final String id = String.valueOf(getItem(position).getFeedbackTypeId());
		CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.cb_feedback_class);
		// The listener is cleared before setChecked. Otherwise a recycled box, still wired to an
		// earlier row's id, would add or remove that old id when its state is set here.
		checkBox.setOnCheckedChangeListener(null);
		checkBox.setText(getItem(position).getFeedbackTypeName());
		checkBox.setChecked(ids.contains(id));
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
			{
				if (isChecked) 
				{
					ids.add(id);
				}
				else
				{
					// Because id is a String, this calls remove(Object), which deletes the first
					// equal entry rather than an index.
					ids.remove(id);
				}
			}
		});
		return convertView;
	}

	public List<String> getIds()
	{
		// Returns the adapter's own list, not a copy, so the caller sees later ticks.
		return ids;
	}
}
