/*
 * Nests the forum post row built by BBSNewsAdapter inside a favourite row that has a cancel
 * button. The cancel request is handed to the hosting UserFavouriteActivity. The adapter keeps its
 * own reference to the item list, and setItems updates it so that delItem searches the latest
 * list.
 */
package com.xg.smartbed.client.adapter.user;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.xg.smartbed.R;
import com.xg.smartbed.client.adapter.wiki.BBSNewsAdapter;
import com.xg.smartbed.client.bean.bbs.BBSPostListItem;
import com.xg.smartbed.client.ui.usercenter.UserFavouriteActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏：帖子行同论坛列表（BBSNewsAdapter），下方的“取消收藏”按钮由 UserFavouriteActivity 向服务器取消，
 * 成功后 delItem 移除该行
 */
public class UserFavouriteAdapter extends BBSNewsAdapter 
{
	Context context;
	List<BBSPostListItem> items;

	public UserFavouriteAdapter(Context context,ArrayList<BBSPostListItem> list)
	{
		super(context, list);
		this.context=context;
		this.items=list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		if (convertView == null) 
		{
			// Inflating with a null parent drops the layout params of the root view.
			convertView = LayoutInflater.from(context).inflate(R.layout.user_favourite_list_item, null);
		}
		ViewGroup postLayout = (ViewGroup) convertView.findViewById(R.id.fl_post);
		// The frame's existing child is passed in as convertView so the parent adapter can rebind
		// it. The child is added only when the frame is empty, so a recycled row never holds two
		// post views.
		View postView = super.getView(position, postLayout.getChildAt(0), postLayout);
		if (postLayout.getChildCount() == 0)
		{
			postLayout.addView(postView);
		}
		final BBSPostListItem item = getItem(position);
		// The listener is set again on every bind so a recycled row cancels the post it now shows.
		// The context must be a UserFavouriteActivity, or the cast throws ClassCastException.
		convertView.findViewById(R.id.btn_cancel_collect).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				((UserFavouriteActivity) context).addBBSFavourite("0", item.getBbsPostid());
			}
		});
		return convertView;
	}

	@Override
	public void setItems(List<BBSPostListItem> list)
	{
		this.items=list;
		super.setItems(list);
	}

	/** 移除取消了收藏的帖子 */
	public void delItem(int bbsPostId)
	{
		// Linear search that removes only the first post with a matching id. If nothing matches,
		// the list stays the same but the view is still refreshed.
		for (int i = 0; i < items.size(); i++) 
		{
			if (items.get(i).getBbsPostid() == bbsPostId) 
			{
				items.remove(i);
				break;
			}
		}
		notifyDataSetChanged();
	}
}
