/*
 * Binds album media items to list rows and reuses row views through a ViewHolder kept as the view
 * tag. Each row gets its name and added time, and Glide loads a picture into it. The picture
 * address is the thumbnail when StringUtils.isNotEmpty accepts it, otherwise whatever
 * thumbnailFallback returns, and subclasses override that method. The list is held by reference,
 * not copied.
 */
package com.xg.smartbed.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.common.network.HostSetting;
import com.base.common.util.StringUtils;
import com.bumptech.glide.Glide;
import com.xg.smartbed.R;
import com.xg.smartbed.client.bean.album.AlbumMediaItem;

import java.util.List;

/**
 * 相册图片列表：缩略图（没有缩略图时用原图）、名称、日期
 */
public class AlbumPictureAdapter extends BaseAdapter {
    Context context;
    LayoutInflater inflater;
    List<AlbumMediaItem> list;

    public AlbumPictureAdapter(Context context, List<AlbumMediaItem> list) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public AlbumMediaItem getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        // Inflate and look up the child views only for a new row; a recycled row brings its holder
        // in the tag.
        if (convertView == null) {
            // Inflated with a null parent, so layout params declared on the XML root are not
            // applied.
            convertView = inflater.inflate(R.layout.item_album_media, null);
            vh = new ViewHolder();
            vh.img_album_thumb = (ImageView) convertView.findViewById(R.id.img_album_thumb);
            vh.text_album_name = (TextView) convertView.findViewById(R.id.text_album_name);
            vh.text_album_time = (TextView) convertView.findViewById(R.id.text_album_time);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        AlbumMediaItem item = getItem(position);
        vh.text_album_name.setText(item.getName());
        vh.text_album_time.setText(item.getAddTime());
        // An item with an empty thumbnail but a url set loads the original image here; the video
        // subclass gets null instead.
        String url = StringUtils.isNotEmpty(item.getThumbnailUrl()) ? item.getThumbnailUrl() : thumbnailFallback(item);
        // A recycled row starts a new load into the same ImageView, so Glide drops the request
        // left over from the previous item.
        Glide.with(context)
                .load(HostSetting.map(url))
                .placeholder(R.drawable.album_thumb_placeholder)
                .error(R.drawable.album_thumb_placeholder)
                .centerCrop()
                .into(vh.img_album_thumb);
        return convertView;
    }

    /**
     * 没有缩略图时显示的地址：图片用原图
     */
    String thumbnailFallback(AlbumMediaItem item) {
        return item.getUrl();
    }

    /**
     * Cached child views of one row, stored in that row's tag.
     */
    class ViewHolder {
        ImageView img_album_thumb;
        TextView text_album_name, text_album_time;
    }
}
