/*
 * Keeps the running Application in a static field and, in onCreate, sets up the user-info cache,
 * the preferences store and both image loaders before any screen uses them. getInstance returns
 * null until onCreate has run, so code that runs earlier cannot rely on it.
 */
package com.xg.smartbed;

import android.app.Application;
import android.graphics.Bitmap;

import com.base.common.db.model.MySelfInfo;
import com.base.common.util.SharedPreferencesUtil;
import com.base.common.util.image.HostImageDownloader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 应用入口：保存全局实例，初始化用户缓存、配置存储和图片加载
 */
public class ZXGApplication extends Application {

    private static ZXGApplication instance;

    public static ZXGApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the initialisers below, so anything they reach through getInstance
        // already sees this instance.
        instance = this;
        MySelfInfo.init(this);
        SharedPreferencesUtil.getInstance(this);
        // Universal Image Loader is configured once here, with the app icon as its default image
        // and disk caching on.
        ImageLoader.getInstance().init(HostImageDownloader.configurationBuilder(this)
                .defaultDisplayImageOptions(getDisplayImageOptionsBuilder(R.drawable.icon, true).build())
                .build());
        HostImageDownloader.registerGlide(this);
    }

    /**
     * 图片显示选项：加载中、地址为空和加载失败时显示 defaultResId
     *
     * @param cacheOnDisk 是否缓存到磁盘
     */
    public DisplayImageOptions.Builder getDisplayImageOptionsBuilder(int defaultResId, boolean cacheOnDisk) {
        // Each call returns a new builder, so a caller can adjust it before build() without
        // affecting other callers.
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(defaultResId)
                .showImageForEmptyUri(defaultResId)
                .showImageOnFail(defaultResId)
                .cacheInMemory(true)
                .cacheOnDisk(cacheOnDisk)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565);
    }
}
