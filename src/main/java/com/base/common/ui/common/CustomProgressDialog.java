/*
 * Untitled dialog showing the custom_progress_dialog layout with a settable one-line message.
 */
package com.base.common.ui.common;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.xg.smartbed.R;

/**
 * 进度指示对话框：转圈和一行提示
 */
public class CustomProgressDialog extends Dialog {

    private final TextView messageView;

    public CustomProgressDialog(Context context) {
        super(context);
        // Android requires requestWindowFeature before setContentView, or it throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_progress_dialog);
        messageView = (TextView) findViewById(R.id.progress_message);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }
}
