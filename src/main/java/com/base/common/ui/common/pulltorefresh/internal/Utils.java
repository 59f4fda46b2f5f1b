/*
 * Logs a warning under the PullToRefresh tag when a deprecated attribute name is used, naming its
 * replacement.
 */
package com.base.common.ui.common.pulltorefresh.internal;

import android.util.Log;

public class Utils {

    static final String LOG_TAG = "PullToRefresh";

    public static void warnDeprecation(String oldName, String newName) {
        Log.w(LOG_TAG, "You're using the deprecated " + oldName + " attr, please switch over to " + newName);
    }

}
