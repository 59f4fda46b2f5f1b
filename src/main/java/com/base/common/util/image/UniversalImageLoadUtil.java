/*
 * Loads images into ImageViews with options from the application builder and records each loaded
 * bitmap paired with its view. It forwards each completion to an optional callback and can recycle
 * the recorded bitmaps. bitmaps and imageViews are parallel lists, so index i of one matches index
 * i of the other.
 */
package com.base.common.util.image;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.xg.smartbed.R;
import com.xg.smartbed.ZXGApplication;

import java.util.ArrayList;
import java.util.List;

public class UniversalImageLoadUtil implements ImageLoadingListener {

	DisplayImageOptions options;
	View view;

	List<Bitmap> bitmaps = new ArrayList<Bitmap>();
	List<ImageView> imageViews = new ArrayList<ImageView>();

	private OnLoadingCompleteListener callBackListener;

	public UniversalImageLoadUtil() {
		init();
	}
	
	public void setCallBackListener(OnLoadingCompleteListener l) {
		callBackListener = l;
	}

	public void init() {
		DisplayImageOptions.Builder builder = ZXGApplication.getInstance().getDisplayImageOptionsBuilder(R.drawable.icon, true);
		options = builder.build();
	}

	/**
	 * Shows defaultResId at once, then starts the asynchronous load with this object as listener.
	 */
	public void load(ImageView imageView, String url, int defaultResId) {
		imageView.setImageResource(defaultResId);
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(url, imageView, options, this);
	}
	
	public void load(ImageView imageView,String url) {
		load(imageView, url, R.drawable.icon);
	}

	@Override
	public void onLoadingCancelled(String arg0, View arg1) {

	}

	@Override
	public void onLoadingComplete(String url, View view, Bitmap bitmap) {
		// Null bitmaps are never recorded or reported; each bitmap is recorded together with its view.
		if (bitmap != null && !isRecorded(view, bitmap)) {
			bitmaps.add(bitmap);
			imageViews.add((ImageView) view);
		}

		if (callBackListener != null && bitmap != null) {
			callBackListener.onLoadingComplete(url, view, bitmap);
		}

	}

	/**
	 * Compares by reference at matching indices of the two lists, so the same bitmap loaded into
	 * the same view twice is recorded once.
	 */
	private boolean isRecorded(View view, Bitmap bitmap) {
		for (int i = 0; i < imageViews.size(); i++) {
			if (imageViews.get(i) == view && bitmaps.get(i) == bitmap) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
	}

	@Override
	public void onLoadingStarted(String arg0, View arg1) {
	}

	/**
	 * Recycles each bitmap and clears its view. It returns at the first null or already recycled
	 * bitmap and leaves both lists as they are; otherwise both lists end up cleared and set to
	 * null.
	 */
	public void recycle() {
		for (int i = 0; i < imageViews.size(); i++) {
			Bitmap mBitmap = bitmaps.get(i);
			if (mBitmap == null || mBitmap.isRecycled()) {
				return;
			}
			mBitmap.recycle();
			imageViews.get(i).setImageBitmap(null);
		}
		bitmaps.clear();
		bitmaps = null;
		imageViews.clear();
		imageViews = null;
	}

	public interface OnLoadingCompleteListener {
		public void onLoadingComplete(String url, View view, Bitmap bitmap);
	}
}
