/*
 * Shows images in ImageViews through the Universal Image Loader in one of three styles: plain,
 * rounded corners or a circular crop. One shared instance holds six prebuilt option sets. Each
 * getInstance call overwrites the instance's style and size flags, and showImage reads them when
 * it runs, so getInstance must be called right before showImage. A listener fades in a URL only
 * the first time it finishes loading. The circular style comes from the inner displayer, which
 * wraps each bitmap in a drawable that clips it to a circle.
 */
package com.base.common.util.image;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.xg.smartbed.R;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class NewImageLoader {

	private static NewImageLoader newImageLoader;

	/**
	 * Style codes for getInstance; getDisplayOptions treats any other value as the plain style.
	 */
	public static final int COMMON = 0;
	public static final int ROUNDED = 1;
	public static final int CIRCLE = 2;
	
	/**
	 * Corner radius in pixels handed to RoundedBitmapDisplayer for the ROUNDED style.
	 */
	private final static int ROUNDED_ANGLE = 10;
	
	/**
	 * Per-call state of the shared instance, set by every getInstance overload and read by
	 * getDisplayOptions.
	 */
	private int type = COMMON;
	
	private boolean bigImage = false;
	
	private DisplayImageOptions commonOptions;
	private DisplayImageOptions rounedOptions;
	private DisplayImageOptions circleOptions;
	
	private DisplayImageOptions commonBigOptions;
	private DisplayImageOptions rounedBigOptions;
	private DisplayImageOptions circleBigOptions;

	private NewImageLoader() {
		// Shared settings: memory and disk caching, the app icon while empty, failed or loading,
		// exact scaling, EXIF orientation and RGB_565 bitmaps, which have no alpha channel and use
		// two bytes per pixel.
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.showImageForEmptyUri(R.drawable.icon)
				.showImageOnFail(R.drawable.icon)
				.showImageOnLoading(R.drawable.icon)
				.imageScaleType(ImageScaleType.EXACTLY)
				.cacheOnDisc(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565);

		// The builder is reused, so each build() takes the displayer set just before it; this
		// order decides which option set gets which displayer.
		commonOptions = builder.displayer(new SimpleBitmapDisplayer()).build();
		rounedOptions = builder.displayer(new RoundedBitmapDisplayer(ROUNDED_ANGLE)).build();
		circleOptions = builder.displayer(new CircleBitmapDisplayer()).build();
		
		// The big sets come from the same builder with the same placeholders and pair each
		// displayer in the same order as above.
		builder.showImageForEmptyUri(R.drawable.icon)
				.showImageOnFail(R.drawable.icon)
				.showImageOnLoading(R.drawable.icon);
		commonBigOptions = builder.displayer(new SimpleBitmapDisplayer()).build();
		rounedBigOptions = builder.displayer(new RoundedBitmapDisplayer(ROUNDED_ANGLE)).build();
		circleBigOptions = builder.displayer(new CircleBitmapDisplayer()).build();
	}

	/**
	 * Creates the shared instance on first use, sets the style and resets bigImage to false, so an
	 * earlier big-image request does not carry over.
	 */
	public static NewImageLoader getInstance(int type) {
		if (newImageLoader == null) {
			newImageLoader = new NewImageLoader();
		}
		newImageLoader.type = type;
		newImageLoader.bigImage = false;
		return newImageLoader;
	}
	
	public static NewImageLoader getInstance(int type,boolean bigImage) {
		if (newImageLoader == null) {
			newImageLoader = new NewImageLoader();
		}
		newImageLoader.type = type;
		newImageLoader.bigImage = bigImage;
		return newImageLoader;
	}

	public static NewImageLoader getInstance() {
		return getInstance(COMMON);
	}
	
	/**
	 * Plain style with the given size flag; getInstance(true), for example, selects
	 * commonBigOptions.
	 */
	public static NewImageLoader getInstance(boolean bigImage) {
		return getInstance(COMMON,bigImage);
	}

	/**
	 * Passes the options chosen by the current type and bigImage, together with the fade-in
	 * listener, to the library's singleton loader.
	 */
	public void showImage(String url, ImageView imageView) {
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(url, imageView,
				getDisplayOptions(), simpleLoadingListener);
	}

	/**
	 * Example: type CIRCLE with bigImage false returns circleOptions, and type 7 with bigImage
	 * true returns commonBigOptions.
	 */
	private DisplayImageOptions getDisplayOptions() {
		if(bigImage){
			if (type == ROUNDED) {
				return rounedBigOptions;
			} else if (type == CIRCLE) {
				return circleBigOptions;
			}
			return commonBigOptions;
		}else{
			if (type == ROUNDED) {
				return rounedOptions;
			} else if (type == CIRCLE) {
				return circleOptions;
			}
			return commonOptions;
		}
	}

	/**
	 * Static and synchronized, so it remembers across all loads every URL that has completed once
	 * in this process; nothing removes entries.
	 */
	private static final List<String> displayedImages = Collections
			.synchronizedList(new LinkedList<String>());
	/**
	 * Only the first successful load of each URL fades in, and later loads of it appear without
	 * animation. The cast holds for loads started by showImage.
	 */
	private SimpleImageLoadingListener simpleLoadingListener = new SimpleImageLoadingListener() {
		@Override
		public void onLoadingComplete(String url, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(url);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(url);
				}
			}
		}
	};
	
	
	/**
	 * Draws the bitmap through a clamped shader as a circle centred in the bounds, scaled so the
	 * bitmap covers them.
	 */
	private class CircleDrawable extends Drawable {

		protected final BitmapShader bitmapShader;
		protected Bitmap oBitmap;
		protected final Paint paint;
		protected float radius;
		/**
		 * Pixels taken off the radius to shrink the circle inside the bounds; the displayer used
		 * here passes 0.
		 */
		protected final int margin;

		public CircleDrawable(Bitmap bitmap) {
			this(bitmap, 0);
		}

		public CircleDrawable(Bitmap bitmap, int margin) {
			super();

			this.margin = margin;
			oBitmap = bitmap;
			bitmapShader = new BitmapShader(oBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

			paint = new Paint();
			paint.setAntiAlias(true);
			paint.setShader(bitmapShader);
		}

		/**
		 * Bounds are known only here, so the shader scale and the radius are recomputed on every
		 * change; draw relies on both.
		 */
		@Override
		protected void onBoundsChange(Rect bounds) {
			super.onBoundsChange(bounds);

			computeBitmapShaderSize();
			computeRadius();
		}

		@Override
		public void draw(Canvas canvas) {
			Rect bounds = getBounds();
			canvas.drawCircle(bounds.width() / 2.0f, bounds.height() / 2.0f, radius, paint);
		}

		@Override
		public void setAlpha(int alpha) {
			paint.setAlpha(alpha);
		}

		@Override
		public void setColorFilter(ColorFilter cf) {
			paint.setColorFilter(cf);
		}

		@Override
		public int getOpacity() {
			return PixelFormat.TRANSLUCENT;
		}

		/**
		 * Picks the larger of the width and height ratios and scales both axes by it, covering the
		 * bounds without distortion. Example: 100x100 bounds and a 200x100 bitmap give 0.5 and
		 * 1.0, so the scale is 1.0; with no translation the circle shows the left 100x100 of the
		 * bitmap.
		 */
		public void computeBitmapShaderSize() {
			Rect bounds = getBounds();
			if (null == bounds)
				return;

			Matrix matrix = new Matrix();
			
			float scaleHeight = (float)bounds.width()/(float)oBitmap.getWidth();
			float scaleWidth = (float)bounds.height()/(float)oBitmap.getHeight();
			
			scaleHeight= scaleHeight>scaleWidth?scaleHeight:scaleWidth;
			scaleWidth = scaleHeight;
			
			matrix.postScale(scaleWidth, scaleHeight);
			
			bitmapShader.setLocalMatrix(matrix);
		}

		/**
		 * Half the shorter side minus margin; bounds of 120x80 with margin 0 give a radius of 40.
		 */
		public void computeRadius() {
			Rect bounds = getBounds();
			if (bounds.width() < bounds.height()) {
				radius = bounds.width() / 2.0f - margin;
			} else {
				radius = bounds.height() / 2.0f - margin;
			}
		}
	}
	
	
	private class CircleBitmapDisplayer implements BitmapDisplayer {
		protected final int margin;

		public CircleBitmapDisplayer() {
			this(0);
		}

		public CircleBitmapDisplayer(int margin) {
			this.margin = margin;
		}

		@Override
		public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
			// Accepts only ImageView targets; any other ImageAware throws
			// IllegalArgumentException.
			if (!(imageAware instanceof ImageViewAware)) {
				throw new IllegalArgumentException("ImageAware should wrap ImageView. ImageViewAware is expected.");
			}
			imageAware.setImageDrawable(new CircleDrawable(bitmap, margin));
		}
	}
	
	
}
