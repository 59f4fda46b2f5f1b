/*
 * Loads a product image from a URL through Universal Image Loader and resizes itself once the
 * bitmap arrives. load shows a placeholder resource, remembers the URL and starts the display with
 * this view as the loading listener. onLoadingComplete then picks a scale type and, for http URLs,
 * a full-width frame at 16:9. The options built in init serve every load of this view.
 */
package com.base.common.ui.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.base.common.util.AppTools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.xg.smartbed.R;

public class GoodsImageView extends ImageView implements ImageLoadingListener {
	String TAG = "GoodsImageView";
	Context _context;
	private String url;
	DisplayImageOptions options;

	public GoodsImageView(Context context) {
		super(context);
		_context = context;

		init();
	}

	public GoodsImageView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		_context = context;
		init();
	}

	public void init() {
			// An empty URI and a failed load both fall back to the icon drawable. Results are
			// cached in memory and on disk, and RGB_565 stores two bytes per pixel instead of
			// four.
			DisplayImageOptions.Builder options1 = new DisplayImageOptions.Builder();
			options1.showImageForEmptyUri(R.drawable.icon);
			options1.showImageOnFail(R.drawable.icon);
			options1.cacheInMemory(true);
			options1.cacheOnDisc(true);
			options1.considerExifParams(false);
			options1.bitmapConfig(Bitmap.Config.RGB_565);
			options = options1.build();
	}

	public String getUrl() {
		return url;
	}

	@Override
	public void onLoadingCancelled(String arg0, View arg1) {
	}

	@Override
	public void onLoadingComplete(String url, View arg1, Bitmap bitmap) {
		if (bitmap != null) {
			// url here is the URI passed in by the loader, which shadows the field. Anything that
			// does not start with "http" is centred without upscaling, and its size is left alone.
			if(!url.startsWith("http")){
				this.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			}else{
				if(this.getLayoutParams()!=null){
					// Full screen width with a 16:9 height
					int width = AppTools.getWidth((Activity)_context);
					this.getLayoutParams().width = width;
					this.getLayoutParams().height = (int) (width*0.5625d);
					
					// Bitmaps wider than tall fit inside the frame. Square or tall ones are
					// cropped to fill it.
					if(bitmap.getWidth()>bitmap.getHeight()){
						this.setScaleType(ImageView.ScaleType.FIT_CENTER);
					}else{
						this.setScaleType(ImageView.ScaleType.CENTER_CROP);
					}
					
				}
			}
		}
	}

	@Override
	public void onLoadingFailed(String url, View arg1, FailReason result) {
	}

	@Override
	public void onLoadingStarted(String arg0, View arg1) {

	}

	public void load(String url, int iconId) {
		// The placeholder shows until the loader delivers the image.
		this.setImageResource(iconId);
		this.url = url;
		ImageLoader.getInstance().displayImage(url, this, options, this);
	}

	public void recycle() {
		this.setImageBitmap(null);
		if (currentBitmap != null && !currentBitmap.isRecycled()) {
			currentBitmap.recycle();
			currentBitmap = null;
		}
	}

	Bitmap currentBitmap;
	@Override
	public void setImageBitmap(Bitmap bm) {
		this.currentBitmap = bm;
		super.setImageBitmap(bm);
	}
	
	/**
	 * Uses the icon drawable as the placeholder.
	 */
	public void load(String url) {
		load(url, R.drawable.icon);
	}

}
