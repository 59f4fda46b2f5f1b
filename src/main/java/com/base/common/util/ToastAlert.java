/*
 * Posts the toast to the main looper so any thread can call it, and uses the application instance
 * as the context so no Activity is needed.
 */
package com.base.common.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.xg.smartbed.ZXGApplication;

/**
 * 提示信息，可在任意线程调用，在主线程中显示
 */
public class ToastAlert {

    public static void showMsg(final String msg) {
        // Null and empty messages are dropped without posting anything.
        if (StringUtils.isEmpty(msg)) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ZXGApplication.getInstance(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
