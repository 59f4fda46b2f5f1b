/*
 * Shows a user avatar with rounded corners, loaded through Universal Image Loader, and falls back
 * to a placeholder drawable when no usable URL is given. init builds the display options once per
 * view, and load decides whether to request the image at all.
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

public class HeadImageView extends ImageView {
	Context _context;
	private String url;
	DisplayImageOptions options;

	public HeadImageView(Context context) {
		super(context);
		_context = context;
		init();
	}

	public HeadImageView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		_context = context;
		init();
	}

	public void init() {
			DisplayImageOptions.Builder options1 = new DisplayImageOptions.Builder();
			options1.showImageForEmptyUri(R.drawable.icon);
			options1.showImageOnFail(R.drawable.icon);
			options1.cacheInMemory(true);
			options1.cacheOnDisc(false);
			options1.considerExifParams(false);
			// Corners are rounded with a 200-pixel radius. Disk caching is off, so loaded avatars
			// are kept only in the memory cache.
			options1.displayer(new RoundedBitmapDisplayer(200));
			options = options1.build();
	}

	public String getUrl() {
		return url;
	}

	public void load(String url, int iconId) {
		setImageResource(iconId);
		// A URL that StringUtils.isEmpty reports as empty, or that ends in "null" (as Java string
		// concatenation with a null reference produces), is not requested. The url field then
		// keeps its previous value, and getUrl returns that.
		if(!StringUtils.isEmpty(url)&&!url.endsWith("null")){
			this.url = url;
			ImageLoader.getInstance().displayImage(url, this, options);
		}else{
			this.setImageResource(iconId);
		}
	}

	public void load(String url) {
		load(url, R.drawable.icon);
	}

}
