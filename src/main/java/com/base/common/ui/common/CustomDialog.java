/*
 * Message dialog on custom_dialog_update that shows either a left and right button pair or a
 * single button. The full constructor selects the mode from style and sets title and message only
 * when they are not empty. The short constructor just wires the pair. A tap on either side button
 * is passed to OnOperationListener with this dialog, and the dialog stays open. The single button
 * notifies OnSingleButtonListener when one is set and always dismisses afterwards.
 */
package com.base.common.ui.common;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.base.common.util.StringUtils;
import com.xg.smartbed.R;

/**
 * 功能说明:消息确认框
 */
public class CustomDialog extends Dialog implements
        android.view.View.OnClickListener {

    /**
     * No listener is set here, and onClick uses operationListener unchecked, so
     * setOperationListener has to come before any tap on the pair.
     */
    public CustomDialog(Context context) {
        super(context, R.style.custom_dialog);
        setContentView(R.layout.custom_dialog_update);
        findViewById(R.id.dialogLeftBtn).setOnClickListener(this);
        findViewById(R.id.dialogRightBtn).setOnClickListener(this);
    }

    OnSingleButtonListener onSingleButtonListener;

    public CustomDialog(Context context, int style, String title,
                        String message, OnOperationListener operationListener,
                        OnSingleButtonListener onSingleButtonListener) {
        super(context, R.style.custom_dialog);
        setContentView(R.layout.custom_dialog_update);
        // Style 1 gives the single button and style 2 the pair; any other number wires no button
        // at all.
        switch (style) {
            case 1:// 显示一个按钮
                showSingleButton();
                break;
            case 2:// 显示两个按钮
                showDoubleButton();
                break;
        }
        // Passing null keeps the current value, null on a fresh dialog, so the other listener can
        // be left out.
        if (operationListener != null) {
            this.operationListener = operationListener;
        }
        if (onSingleButtonListener != null) {
            this.onSingleButtonListener = onSingleButtonListener;
        }
        if (StringUtils.isNotEmpty(title)) {
            setTitle(title);
        }
        if (StringUtils.isNotEmpty(message)) {
            setMessage(message);
        }
    }

    /**
     * 显示两个按钮
     */
    public void showDoubleButton() {
        // Besides toggling the two layouts, this attaches the pair's listeners, so it also works
        // for switching modes after the dialog is built.
        findViewById(R.id.btnLayout).setVisibility(View.VISIBLE);
        findViewById(R.id.singleBtnLayout).setVisibility(View.GONE);
        findViewById(R.id.dialogLeftBtn).setOnClickListener(this);
        findViewById(R.id.dialogRightBtn).setOnClickListener(this);
    }

    /**
     * 显示一个按钮
     */
    public void showSingleButton() {
        // Only the single button is wired here; the pair keeps whatever listeners it already had.
        findViewById(R.id.btnLayout).setVisibility(View.GONE);
        findViewById(R.id.singleBtnLayout).setVisibility(View.VISIBLE);
        findViewById(R.id.singBtn).setOnClickListener(this);
    }

    OnOperationListener operationListener;

    /**
     * 设置按钮监听
     */
    public void setOperationListener(OnOperationListener operationListener) {
        this.operationListener = operationListener;
    }

    /**
     * Sets the text view in the layout instead of the window title bar.
     */
    public void setTitle(CharSequence title) {
        ((TextView) findViewById(R.id.dialogTitle)).setText(title);
    }

    /**
     * Kept on the title view, so the object set here is what getTag returns.
     */
    public void setTag(Object object) {
        findViewById(R.id.dialogTitle).setTag(object);
    }

    public Object getTag() {
        return findViewById(R.id.dialogTitle).getTag();
    }

    public void setMessage(CharSequence message) {
        ((TextView) findViewById(R.id.dialogText)).setText(message);
    }

    public void setButtonsText(CharSequence leftString,
                               CharSequence rightString) {
        ((TextView) findViewById(R.id.dialogLeftBtn)).setText(leftString);
        ((TextView) findViewById(R.id.dialogRightBtn)).setText(rightString);
    }

    public void setSingleButtonText(CharSequence singleString) {
        ((TextView) findViewById(R.id.singBtn)).setText(singleString);
    }

    @Override
    public void onClick(View v) {
        // The pair never dismisses, so the listener closes the dialog it receives when it is done.
        // For example, a tap on dialogRightBtn calls onRightClick(this), and a tap on singBtn
        // calls the optional single listener and then dismiss.
        switch (v.getId()) {
            case R.id.dialogLeftBtn:// 左侧按钮点击事件
                operationListener.onLeftClick(this);
                break;
            case R.id.dialogRightBtn:// 右侧按钮点击事件
                operationListener.onRightClick(this);
                break;
            case R.id.singBtn:
                if (onSingleButtonListener != null) {
                    onSingleButtonListener.onClick(this);
                }
                dismiss();
                break;
        }
    }

    public interface OnOperationListener {
        public void onLeftClick(Dialog dialog);

        public void onRightClick(Dialog dialog);
    }

    public interface OnSingleButtonListener {
        public void onClick(Dialog dialog);
    }
}
