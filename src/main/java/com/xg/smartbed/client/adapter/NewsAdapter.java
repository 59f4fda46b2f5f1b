/*
 * Lists forum posts as news rows showing a title, a comment count, a view count and a cover image.
 * getView recycles rows through a ViewHolder in the view tag and loads the cover with Glide. It
 * opens the post in SocialWebViewActivity when a logged-in user taps the row. addItems grows the
 * held list, and setItems replaces it; both redraw.
 */
package com.xg.smartbed.client.adapter;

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
import com.xg.smartbed.client.ui.social.SocialWebViewActivity;
import com.xg.smartbed.util.UserUtil;

import java.util.ArrayList;
import java.util.List;

public class NewsAdapter extends BaseAdapter {

    Context context;
    /**
     * This starts as the caller's list object and is swapped out by setItems.
     */
    List<BBSPostListItem> list;

    public NewsAdapter(Context context, ArrayList<BBSPostListItem> list) {
        super();
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public BBSPostListItem getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // A new row is inflated and its views found once; a recycled row reads its ViewHolder back
        // from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_news, null);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.text_collect = (TextView) convertView.findViewById(R.id.text_collect);
            holder.text_pinglun = (TextView) convertView.findViewById(R.id.text_pinglun);
            holder.text_yuedu = (TextView) convertView.findViewById(R.id.text_yuedu);
            holder.img_news = (ImageView) convertView.findViewById(R.id.img_news);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final BBSPostListItem item = getItem(position);
        holder.title.setText(item.getTitle());

        // The counts are joined to an empty string to make text. An int passed to setText would be
        // taken as a string resource id.
        holder.text_pinglun.setText("" + item.getBbsCommentCount());
        holder.text_yuedu.setText("" + item.getBrowseNumber());
        // Glide shows the placeholder drawable while the cover loads, then fades the image in,
        // cropped to fill the view. Loading into a recycled ImageView replaces that view's earlier
        // request.
        Glide.with(context).load(item.getCoverPictureUrl()).placeholder(R.drawable.btn_grid_press).crossFade().centerCrop().into(holder.img_news);

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap does nothing unless UserUtil reports a logged-in user. The whole item goes
                // in the "item" extra, so BBSPostListItem has to be Parcelable or Serializable for
                // putExtra to take it.
                if (UserUtil.isLogin(context)) {
                    Intent intent = new Intent(context, SocialWebViewActivity.class);
                    intent.putExtra("item", item);
                    context.startActivity(intent);
                }
            }
        });
        return convertView;

    }

    /**
     * Caches a row's child views for reuse.
     */
    class ViewHolder {

        TextView title, text_collect, text_pinglun, text_yuedu;
        ImageView img_news;
    }

    /**
     * Appends to the list object currently held and redraws.
     */
    public void addItems(List<BBSPostListItem> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Keeps the argument itself, so the list given here is the one later addItems calls grow.
     */
    public void setItems(List<BBSPostListItem> list) {
        this.list = list;
        notifyDataSetChanged();
    }


}
