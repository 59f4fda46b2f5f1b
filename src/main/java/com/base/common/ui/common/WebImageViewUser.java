/*
 * Same loading behaviour as WebImageView, except that corners are rounded with a 200-pixel radius.
 */
package com.base.common.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.base.common.util.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.xg.smartbed.R;

public class WebImageViewUser extends ImageView {

    String TAG = "WebImageView";
    DisplayImageOptions options;
    Context _context;
    private String url;

    public WebImageViewUser(Context context) {

        super(context);
        _context = context;
        init();
    }

    public WebImageViewUser(Context context, AttributeSet attrs) {

        super(context, attrs, 0);
        _context = context;
        init();
    }

    public void init() {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.showImageForEmptyUri(R.drawable.icon);
        builder.showImageOnFail(R.drawable.icon);
        builder.cacheInMemory(true);
        builder.cacheOnDisc(true);
        builder.considerExifParams(false);
        // With radius 200 px, a 400 x 400 bitmap comes out as a full circle and larger ones as
        // squares with 200 px rounded corners.
        builder.displayer(new RoundedBitmapDisplayer(200));
        options = builder.build();
    }

    public String getUrl() {
        return url;
    }

    public void load(String url, int defaultResourceId) {
        // The default shows at once, so an earlier image does not linger while the new one loads;
        // a URL ending in null stops here and leaves url unchanged.
        setImageResource(defaultResourceId);
        if (StringUtils.isNotEmpty(url) && url.endsWith("null")) {
            setImageResource(defaultResourceId);
            return;
        }
        this.url = url;
        ImageLoader.getInstance().displayImage(url, this, options);
    }

    public void load(String url) {
        load(url, R.drawable.icon);
    }
}
