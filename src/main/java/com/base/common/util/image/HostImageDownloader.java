/*
 * Sends network image downloads from both image libraries through HostSetting.map:
 * Universal-Image-Loader through this downloader subclass, and Glide through a replaced GlideUrl
 * loader. configurationBuilder must be used before the loader is initialised, and registerGlide
 * must run before Glide loads any URL; otherwise images are fetched from the unmapped address.
 */
package com.base.common.util.image;

import android.content.Context;

import com.base.common.network.HostSetting;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.stream.HttpUrlGlideUrlLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.IOException;
import java.io.InputStream;

/**
 * 图片的网络地址经 HostSetting.map 改写后再下载：
 * Universal-Image-Loader 用本下载器（configurationBuilder），Glide 用 registerGlide 注册的加载器。
 */
public class HostImageDownloader extends BaseImageDownloader {

    public HostImageDownloader(Context context) {
        super(context);
    }

    @Override
    protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
        return super.getStreamFromNetwork(HostSetting.map(imageUri), extra);
    }

    /**
     * 图片加载器配置（已设置本下载器），在 ImageLoader.getInstance().init 前调用
     */
    public static ImageLoaderConfiguration.Builder configurationBuilder(Context context) {
        // Callers can chain further settings onto the returned builder before build().
        return new ImageLoaderConfiguration.Builder(context).imageDownloader(new HostImageDownloader(context));
    }

    /**
     * 让 Glide 的网络图片（String/Uri/GlideUrl）经 HostSetting.map 下载，应用启动时调用一次
     */
    public static void registerGlide(Context context) {
        // Replaces Glide's GlideUrl-to-InputStream factory; each loader it builds rewrites the URL
        // text and passes a fresh GlideUrl to the stock HttpUrlGlideUrlLoader fetcher.
        Glide.get(context).register(GlideUrl.class, InputStream.class, new ModelLoaderFactory<GlideUrl, InputStream>() {
            @Override
            public ModelLoader<GlideUrl, InputStream> build(Context context, GenericLoaderFactory factories) {
                return new HttpUrlGlideUrlLoader() {
                    @Override
                    public DataFetcher<InputStream> getResourceFetcher(GlideUrl model, int width, int height) {
                        return super.getResourceFetcher(new GlideUrl(HostSetting.map(model.toStringUrl())), width, height);
                    }
                };
            }

            // The factory holds nothing, so there is nothing to release.
            @Override
            public void teardown() {
            }
        });
    }
}
