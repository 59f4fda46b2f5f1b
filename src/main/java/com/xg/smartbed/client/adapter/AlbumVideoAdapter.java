/*
 * Video album list that keeps the picture rows and overrides only the thumbnail fallback.
 */
package com.xg.smartbed.client.adapter;

import android.content.Context;

import com.xg.smartbed.client.bean.album.AlbumMediaItem;

import java.util.List;

/**
 * 相册视频列表：行与图片列表相同，没有缩略图时显示占位图
 */
public class AlbumVideoAdapter extends AlbumPictureAdapter {

    public AlbumVideoAdapter(Context context, List<AlbumMediaItem> list) {
        super(context, list);
    }

    @Override
    String thumbnailFallback(AlbumMediaItem item) {
        // No fallback address for videos, unlike pictures.
        return null;
    }
}
