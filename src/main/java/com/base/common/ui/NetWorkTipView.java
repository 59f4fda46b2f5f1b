/*
 * Shows this bar only while the device has no usable network, and opens the system settings screen
 * when the bar is tapped. The constructor inflates the layout, registers the view with
 * NetWorkListenerManager and sets the first visibility from AppTools.netWorkAvailable. Later
 * changes arrive through onNetWorkChaned. The owner must call onDestroy when its screen ends to
 * drop the registration.
 */
package com.base.common.ui;

import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.base.common.listener.OnNetWorkChanedListener;
import com.base.common.network.NetWorkListenerManager;
import com.base.common.util.AppTools;
import com.xg.smartbed.R;

/**
 * 功能说明:网络检测提示view
 */
public class NetWorkTipView extends LinearLayout implements
        OnNetWorkChanedListener {
    LinearLayout home_sort_first, pushMessageLayout;
    Context context;

    public NetWorkTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(context);
        // 注册网络监听接口
        NetWorkListenerManager.registerMessageListener(this);
        if (!AppTools.netWorkAvailable(context)) {
            this.setVisibility(VISIBLE);
        } else {
            this.setVisibility(GONE);
        }
    }

    // 在Activity或者fragment的onDestroy方法中，必须调用这个方法，否则内存泄露
    public void onDestroy() {
        NetWorkListenerManager.removeMessageListener(this);
    }

    /**
     * 初始化界面
     */
    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Because this view is passed as root, inflate attaches the layout as a child and returns
        // this view itself, so the click listener covers the whole bar.
        View view = inflater.inflate(R.layout.layout_networkchanged_view, this);
        // 点击这个区域，跳转到 网络设置界面
        view.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                startNetworkSettingActivity(context);

            }
        });
    }

    /**
     * 启动APP网络设置
     */
    public static void startNetworkSettingActivity(Context context) {
        Intent intent = new Intent();
        // From API 14 on, the general settings screen opens; older devices get the wireless
        // settings activity, named by package and class.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            intent = new Intent(Settings.ACTION_SETTINGS);
        } else {
            intent.setClassName("com.android.settings",
                    "com.android.settings.WirelessSettings");
        }
        context.startActivity(intent);
    }

    @Override
    public void onNetWorkChaned(NetworkInfo info) {
        // A null info counts as no network, so the bar is shown.
        if (info != null && info.isAvailable()) {
            this.setVisibility(GONE);
        } else {
            this.setVisibility(VISIBLE);
        }

    }
}
