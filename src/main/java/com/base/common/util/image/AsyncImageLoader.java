/*
 * Wraps the Universal-Image-Loader singleton to fetch a bitmap by URL and report it, with a local
 * file path, through ImageCallback. Success, failure and cancellation all call the callback with
 * the requested URL, so one callback can tell loads apart.
 */
package com.base.common.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.base.common.util.file.FileUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;

/**
 * 异步加载网络图片（经 Universal-Image-Loader，用应用初始化的配置），结果在主线程回调；
 * 失败时 bitmap 为 null
 */
public class AsyncImageLoader {

	public AsyncImageLoader(Context context) {
		// 图片加载器是应用级的单例，不需要保存 context
	}

	/**
	 * @param savePath 图片另存的目录，为 null 时不另存，回调给出磁盘缓存文件
	 * @param fileName 另存的文件名
	 */
	public void loadBitmap(final String url, final ImageCallback callback, final String savePath, final String fileName) {
		ImageLoader.getInstance().loadImage(url, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
				File file;
				// Copies the image to savePath/fileName only when a directory is given and
				// decoding succeeded; otherwise the path comes from the loader's disk cache, which
				// may hold no file.
				if (savePath != null && bitmap != null) {
					file = new File(savePath, fileName);
					FileUtil.saveFile(file, bitmap);
				} else {
					file = ImageLoader.getInstance().getDiskCache().get(url);
				}
				// A path is passed only if the file exists, so callers get null rather than a path
				// to nothing.
				callback.imageLoaded(bitmap, file != null && file.exists() ? file.getAbsolutePath() : null, url);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				callback.imageLoaded(null, null, url);
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				callback.imageLoaded(null, null, url);
			}
		});
	}

	public interface ImageCallback {
		void imageLoaded(Bitmap bitmap, String filePath, String url);
	}
}
