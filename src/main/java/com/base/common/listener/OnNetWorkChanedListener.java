/*
 * Callback contract that hands implementers the NetworkInfo of a changed connection.
 */
package com.base.common.listener;

import android.net.NetworkInfo;

public interface OnNetWorkChanedListener {
    /**
     * 网络连接改变，网络连接发生变为调用该接口
     */
    public void onNetWorkChaned(NetworkInfo netInfo);
}
