package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for Umeng share's UMShareAPI. The stand-in opens no platform app, so no activity result
 * comes back for it to pass on.
 */
public class UMShareAPI {
    private static final UMShareAPI instance = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return instance;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // nothing was started by the stand-in, so there is no result of its own to handle
    }
}
