/*
 * An otherwise empty Service: its only override, onBind, returns null, so it exposes no binder.
 */
package com.xg.smartbed.getui;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 个推的用户推送服务，由 PushManager.initialize 注册（MainActivity.initGetui），
 * 推送连接由 SDK 维护，这个服务不提供绑定
 */
public class DemoPushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
