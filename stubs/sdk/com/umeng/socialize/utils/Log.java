package com.umeng.socialize.utils;

/**
 * Stand-in for Umeng share's log helper: writes to the Android log.
 */
public class Log {
    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }
}
