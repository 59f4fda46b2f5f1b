/*
 * Static helpers with no shared state: density conversions, screen width, a mobile number pattern
 * check, a connectivity check, and a crop Intent built once for both startPhotoZoom overloads.
 */
package com.base.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.Fragment;

import java.util.regex.Pattern;

/**
 * 常用工具：尺寸换算、屏幕宽度、手机号校验、网络状态、图片裁剪
 */
public class AppTools {

    /** 裁剪图片的请求码，调用者在 onActivityResult 中从 "data" 取得 Bitmap */
    public static final int REQUEST_PHOTO_ZOOM = 11;

    /**
     * Anchored so the whole string must be eleven digits: a 1, then a digit from 3 to 9, then nine
     * more.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds to the nearest value for positive input: 11 dp at
        // density 1.5 is 16.5 + 0.5, giving 17.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dip(Context context, float px) {
        // Same rounding in the other direction: 45 px at density 2 is 22.5 + 0.5, giving 23.
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** 屏幕宽度（像素） */
    public static int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getSDKVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static boolean isMobileNO(String mobile) {
        return mobile != null && MOBILE.matcher(mobile).matches();
    }

    public static boolean netWorkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and no active network both give false.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void startPhotoZoom(Activity activity, Uri uri) {
        activity.startActivityForResult(photoZoomIntent(uri), REQUEST_PHOTO_ZOOM);
    }

    public static void startPhotoZoom(Fragment fragment, Uri uri) {
        fragment.startActivityForResult(photoZoomIntent(uri), REQUEST_PHOTO_ZOOM);
    }

    private static Intent photoZoomIntent(Uri uri) {
        // Implicit crop intent; if no activity handles it, startActivityForResult throws
        // ActivityNotFoundException.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // Asks for a 1:1 square crop, scaled to 200 by 200 pixels.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        // return-data asks the crop activity to put the bitmap in the result Intent instead of
        // writing a file.
        intent.putExtra("return-data", true);
        return intent;
    }
}
