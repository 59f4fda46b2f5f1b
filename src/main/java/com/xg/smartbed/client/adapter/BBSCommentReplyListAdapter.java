/*
 * Adapts replies to rows built from the same comment layout as the comment list, with the
 * show-replies link hidden. Rows are recycled through a ViewHolder tag. The reply listener is
 * rebound on each bind and requires the Context to be a BBSCommentReplyActivity. addItems appends
 * to the held list, and setItems swaps that list out.
 */
package com.xg.smartbed.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.xg.smartbed.R;
import com.xg.smartbed.client.bean.bbs.BBSCommentReplyListItem;
import com.xg.smartbed.client.ui.social.BBSCommentReplyActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Replies to one comment. "回复" opens the reply box of BBSCommentReplyActivity addressed to that
 * reply's author.
 */
public class BBSCommentReplyListAdapter extends BaseAdapter {

    Context context;
    List<BBSCommentReplyListItem> list;

    public BBSCommentReplyListAdapter(Context context, ArrayList<BBSCommentReplyListItem> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public BBSCommentReplyListItem getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_bbs_comment, null);
            holder = new ViewHolder();
            holder.text_nick_name = (TextView) convertView.findViewById(R.id.text_nick_name);
            holder.text_content = (TextView) convertView.findViewById(R.id.text_content);
            holder.text_reply = (TextView) convertView.findViewById(R.id.text_reply);
            // Hidden once at inflation; every recycled row came from this branch, so it stays
            // GONE.
            convertView.findViewById(R.id.text_show_reply).setVisibility(View.GONE);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final BBSCommentReplyListItem item = getItem(position);
        holder.text_nick_name.setText(item.getNickName());
        holder.text_content.setText(item.getContent());
        // Passes the reply author's nick name and user id, so the reply box addresses that user
        // rather than the comment's author.
        holder.text_reply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BBSCommentReplyActivity) context).showCommentView(item.getNickName(), item.getUserId());
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView text_nick_name, text_content, text_reply;
    }

    /**
     * Changes the held list in place; that list may be the caller's own, given to the constructor
     * or to setItems.
     */
    public void addItems(List<BBSCommentReplyListItem> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    public void setItems(List<BBSCommentReplyListItem> list) {
        // Swaps the reference, so a later addItems grows this new list.
        this.list = list;
        notifyDataSetChanged();
    }
}
