/*
 * Uses the forum list adapter unchanged for the user's own posts and replies; only a constructor
 * is declared.
 */
package com.xg.smartbed.client.adapter.user;

import android.content.Context;

import com.xg.smartbed.client.adapter.wiki.BBSNewsAdapter;
import com.xg.smartbed.client.bean.bbs.BBSPostListItem;

import java.util.ArrayList;

/**
 * 我的帖子、我的回帖：与论坛帖子列表相同的行，点击打开帖子详情
 */
public class UserBBSPostAdapter extends BBSNewsAdapter 
{
	public UserBBSPostAdapter(Context context,ArrayList<BBSPostListItem> list)
	{
		super(context, list);
	}
}
