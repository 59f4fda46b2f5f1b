package com.umeng.socialize.media;

import android.content.Context;

/**
 * Stand-in for Umeng share's image (here a drawable resource, used as a thumbnail).
 */
public class UMImage {
    final int resId;

    public UMImage(Context context, int resId) {
        this.resId = resId;
    }
}
