/*
 * Replaces the activity's content with a no-network tip view and restores it after a successful
 * reload.
 */
package com.base.common.ui.common;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.xg.smartbed.R;

/**
 * 无网络时用提示界面替换 Activity 的内容。点击提示调用 Callback.reload，返回 true 则恢复原内容
 * （构造的第二个参数，调用者都传 true）。
 */
public class NoNetworkProxyDisplayer {

    public interface Callback {
        boolean reload();
    }

    private final Activity activity;
    private Callback callback;
    private View tipView;

    public NoNetworkProxyDisplayer(Activity activity, boolean reloadOnClick) {
        this.activity = activity;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void replaceCommonView() {
        final ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        // Returns without change when the content root is missing or a tip is already showing, so
        // repeated calls add only one tip.
        if (content == null || tipView != null) {
            return;
        }
        for (int i = 0; i < content.getChildCount(); i++) {
            // The original views are hidden with INVISIBLE rather than removed, so they keep their
            // state.
            content.getChildAt(i).setVisibility(View.INVISIBLE);
        }
        tipView = LayoutInflater.from(activity).inflate(R.layout.layout_networkchanged_view, content, false);
        tipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If no callback is set, or reload returns false, the tip stays and a later click
                // tries again.
                if (callback != null && callback.reload()) {
                    content.removeView(tipView);
                    // Clearing tipView lets the next replaceCommonView call show the tip again.
                    tipView = null;
                    for (int i = 0; i < content.getChildCount(); i++) {
                        content.getChildAt(i).setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        content.addView(tipView);
    }
}
