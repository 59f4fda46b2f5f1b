/*
 * A zoomable PhotoView that shows a remote image and reports the bitmap, or null on failure, to an
 * ImageLoadedCallback. A bitmap already in the loader's memory cache is shown at once. Otherwise a
 * placeholder shows while the image is fetched with options that cache to disk only and honour
 * EXIF orientation.
 */
package com.base.common.ui.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import uk.co.senab.photoview.PhotoView;

public class WebPhotoView extends PhotoView {

    DisplayImageOptions options;
    Context _context;

    public WebPhotoView(Context context, AttributeSet attrs) {

        super(context, attrs, 0);
        _context = context;
        init();

    }

    public void init() {

        // Because cacheInMemory is false, bitmaps fetched here are not added to the memory cache,
        // so the fast path in load finds only images that other memory-caching loads put there.
        options = new DisplayImageOptions.Builder()
                .cacheOnDisc(true)
                .cacheInMemory(false)
                .considerExifParams(true).build();
    }

    public void load(String url, int defaultResourceId,
                     final ImageLoadedCallback callback) {
        // The callback must be non-null. The cache is looked up with the url as the key, and on a
        // hit the callback runs at once, inside load.
        if (ImageLoader.getInstance().getMemoryCache().get(url) != null) {
            setImageBitmap(ImageLoader.getInstance().getMemoryCache().get(url));
            callback.imageLoaded(ImageLoader.getInstance().getMemoryCache()
                    .get(url), url);
        } else {
            setImageResource(defaultResourceId);
            ImageLoader.getInstance().displayImage(url, this, options,
                    new SimpleImageLoadingListener() {

                        @Override
                        public void onLoadingComplete(String imageUri,
                                                      View view, Bitmap loadedImage) {
                            callback.imageLoaded(loadedImage, imageUri);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri,
                                                    View view, FailReason failReason) {
                            // A failure still calls back, with a null bitmap; a cancelled load
                            // reaches neither override, so no callback is made.
                            callback.imageLoaded(null, imageUri);
                        }

                    });

        }

    }

    public interface ImageLoadedCallback {
        void imageLoaded(Bitmap imageBitmap, String imageUrl);
    }

}
