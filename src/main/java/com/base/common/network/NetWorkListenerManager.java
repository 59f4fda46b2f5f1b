/*
 * Static registry that keeps one connectivity receiver registered only while it has listeners. The
 * first registration creates and registers the receiver, and removing the last listener
 * unregisters it. Both methods lock the class, so the listener list and the receiver field change
 * together.
 */
package com.base.common.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.base.common.listener.OnNetWorkChanedListener;
import com.xg.smartbed.ZXGApplication;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 网络状态监听管理：第一个监听者注册时，在应用 Context 上注册网络变化广播，
 * 网络变化时把当前的 NetworkInfo（无网络时为 null）通知给所有监听者
 */
public class NetWorkListenerManager {

    /**
     * Copy-on-write, so onReceive loops over a snapshot while another thread adds or removes a
     * listener.
     */
    private static final List<OnNetWorkChanedListener> listeners = new CopyOnWriteArrayList<OnNetWorkChanedListener>();

    private static BroadcastReceiver receiver;

    public static synchronized void registerMessageListener(OnNetWorkChanedListener listener) {
        // A listener already present is not added again, so it is called once per change.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
        // A non-null receiver means it is currently registered.
        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    // info is null when there is no active network, and every listener then gets
                    // that null.
                    NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
                    for (OnNetWorkChanedListener l : listeners) {
                        l.onNetWorkChaned(info);
                    }
                }
            };
            IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // 系统广播仍会送达不导出的接收者
                ZXGApplication.getInstance().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                ZXGApplication.getInstance().registerReceiver(receiver, filter);
            }
        }
    }

    public static synchronized void removeMessageListener(OnNetWorkChanedListener listener) {
        listeners.remove(listener);
        // 没有监听者时注销广播
        if (listeners.isEmpty() && receiver != null) {
            // Unregisters from the same application context that registered it, then clears the
            // field so the next listener registers a new receiver.
            ZXGApplication.getInstance().unregisterReceiver(receiver);
            receiver = null;
        }
    }
}
