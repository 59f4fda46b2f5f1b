/*
 * Supplies forum post rows for a list view, each showing a title, a content snippet, comment and
 * browse counts and a cover image loaded by Glide. getView reuses recycled rows through a
 * ViewHolder kept in the view tag and fills every field from the BBSPostListItem at that position.
 * It also attaches a click listener that opens BBSPostDetailActivity for that post. The held list
 * backs getCount and getItem, and addItems and setItems change it and then call
 * notifyDataSetChanged so the view redraws.
 */
package com.xg.smartbed.client.adapter.wiki;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.xg.smartbed.R;
import com.xg.smartbed.client.bean.bbs.BBSPostListItem;
import com.xg.smartbed.client.ui.social.BBSPostDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class BBSNewsAdapter extends BaseAdapter 
{
	Context context;
	List<BBSPostListItem> list;
	
	public BBSNewsAdapter(Context context,ArrayList<BBSPostListItem> list)
	{
		// Stored by reference, so addItems later appends into this same list object.
		this.list=list;
		this.context=context;
	}
	
	@Override
	public int getCount() 
	{
		return list.size();
	}

	@Override
	public BBSPostListItem getItem(int position) 
	{
		return list.get(position);
	}

	@Override
	public long getItemId(int position) 
	{
		// The position doubles as the item id, so ids shift when the list content changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		ViewHolder viewHolder;
		if (convertView == null) 
		{
			convertView = LayoutInflater.from(context).inflate(R.layout.fragment_bbs_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.text_article_title = (TextView) convertView.findViewById(R.id.text_article_title);
			viewHolder.text_article_content = (TextView) convertView.findViewById(R.id.text_article_content);
			viewHolder.text_comment_num = (TextView) convertView.findViewById(R.id.text_comment_num);
			viewHolder.text_browser_num=(TextView) convertView.findViewById(R.id.text_browser_num);
			viewHolder.img_bbs_cover = (ImageView) convertView.findViewById(R.id.img_bbs_cover);
			
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final BBSPostListItem item = getItem(position);
		
		viewHolder.text_article_title.setText(item.getTitle());
		viewHolder.text_article_content.setText(item.getContent());
		// Prefixing an empty string turns the int into text, because TextView.setText(int) would
		// instead look the number up as a string resource id.
		viewHolder.text_comment_num.setText(""+item.getBbsCommentCount());
		viewHolder.text_browser_num.setText(""+item.getBrowseNumber());
		// Glide shows the placeholder drawable until the cover loads and crops the image to fill
		// the view. Binding the request to this ImageView replaces any earlier load on a recycled
		// row.
		Glide.with(context).load(item.getCoverPictureUrl()).placeholder(R.drawable.btn_grid_press).centerCrop().into(viewHolder.img_bbs_cover);
		
		// A new listener is set on every bind, so a recycled row opens the post it now shows
		// rather than the one it was first built for.
		convertView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				Intent intent = new Intent(context,BBSPostDetailActivity.class);
				// The post id goes in as a String extra under "bbsPostId", so the detail screen
				// must read it as a String.
				intent.putExtra("bbsPostId",""+item.getBbsPostid());
				context.startActivity(intent);
			}
		});
		return convertView;
	}
	
	class ViewHolder 
	{
		TextView text_article_title, text_article_content,text_browser_num,text_comment_num;
		ImageView img_bbs_cover;
	}

	public void addItems(List<BBSPostListItem> list)
	{
		this.list.addAll(list);
		notifyDataSetChanged();
	}
	
	public void setItems(List<BBSPostListItem> list)
	{
		// Swaps the reference without copying, so later addItems calls append into the list given
		// here.
		this.list=list;
		notifyDataSetChanged();
	}
}
