package com.umeng.socialize.media;

import android.content.Context;

/**
 * Stand-in for Umeng share's image (here a drawable resource, used as a thumbnail; nothing is
 * shared, so it is not kept).
 */
public class UMImage {

    public UMImage(Context context, int resId) {
    }
}
