/*
 * Adapts BBS comments to rows showing nick name, content and two tap targets. Rows are recycled
 * through a ViewHolder in the view tag. Both click listeners are rebound on every getView, so they
 * refer to the item now shown rather than the row's earlier item. The Context must be a
 * SocialWebViewActivity, because the reply tap casts to it. setItems swaps in a whole new list.
 */
package com.xg.smartbed.client.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.xg.smartbed.R;
import com.xg.smartbed.client.bean.bbs.BBSCommentListItem;
import com.xg.smartbed.client.ui.social.BBSCommentReplyActivity;
import com.xg.smartbed.client.ui.social.SocialWebViewActivity;

import java.util.List;

/**
 * Comments under a post in SocialWebViewActivity. "回复" answers the comment in that screen;
 * "查看回复" opens BBSCommentReplyActivity for the comment.
 */
public class BBSCommentListAdapter extends BaseAdapter {

    Context context;
    List<BBSCommentListItem> list;

    public BBSCommentListAdapter(Context context, List<BBSCommentListItem> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public BBSCommentListItem getItem(int position) {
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
            // A null parent means layout params declared on the XML root are not applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_bbs_comment, null);
            holder = new ViewHolder();
            holder.text_nick_name = (TextView) convertView.findViewById(R.id.text_nick_name);
            holder.text_content = (TextView) convertView.findViewById(R.id.text_content);
            holder.text_reply = (TextView) convertView.findViewById(R.id.text_reply);
            holder.text_show_reply = (TextView) convertView.findViewById(R.id.text_show_reply);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Declared final so the anonymous listeners below can capture it.
        final BBSCommentListItem item = getItem(position);
        holder.text_nick_name.setText(item.getNickName());
        holder.text_content.setText(item.getContent());
        holder.text_reply.setOnClickListener(new View.OnClickListener() {
            // The cast throws ClassCastException if the adapter was built with any other Context.
            @Override
            public void onClick(View v) {
                ((SocialWebViewActivity) context).showCommentView(item);
            }
        });
        holder.text_show_reply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, BBSCommentReplyActivity.class);
                // The id is sent as a String built by concatenation, so the reply screen must read
                // it with getStringExtra.
                intent.putExtra("bbsCommentid", "" + item.getBbsCommentid());
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView text_nick_name, text_content, text_reply, text_show_reply;
    }

    /**
     * Replaces the reference instead of copying, so later changes to the passed list show up after
     * the next notify.
     */
    public void setItems(List<BBSCommentListItem> list) {
        this.list = list;
        notifyDataSetChanged();
    }
}
