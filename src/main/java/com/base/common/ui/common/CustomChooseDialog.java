/*
 * Gender choice dialog on the custom_choose_sex layout, whose two choices, radio_male and
 * radio_female, report through OnOperationListener as left and right clicks. It uses the same
 * style numbers as the confirm dialogs. Style 2 hides the single-button area and wires both
 * choices. Style 1 hides btnLayout and shows a single button that only dismisses. Title and
 * message go into the layout's text views when non-empty, and the tag is kept on the title view.
 */
package com.base.common.ui.common;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.base.common.util.StringUtils;
import com.xg.smartbed.R;

/**
 * 功能说明:性别选择框
 */
public class CustomChooseDialog extends Dialog implements
        android.view.View.OnClickListener {

    /**
     * Both choices are wired, and onClick calls operationListener with no null check, so set a
     * listener before the dialog is shown.
     */
    public CustomChooseDialog(Context context) {
        super(context, R.style.custom_dialog);
        setContentView(R.layout.custom_choose_sex);
        findViewById(R.id.radio_male).setOnClickListener(this);
        findViewById(R.id.radio_female).setOnClickListener(this);
    }

    public CustomChooseDialog(Context context, int style, String title,
                              String message, OnOperationListener operationListener) {
        super(context, R.style.custom_dialog);
        setContentView(R.layout.custom_choose_sex);
        // Any other style value attaches no listener to either choice or to the single button.
        switch (style) {
            case 1:// 显示一个按钮
                showSingleButton();
                break;
            case 2:// 显示两个按钮
                showDoubleButton();
                break;
        }
        if (operationListener != null) {
            this.operationListener = operationListener;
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
        // Unlike the confirm dialogs, btnLayout is not made visible here, so it keeps the
        // visibility the layout gives it.
        findViewById(R.id.singleBtnLayout).setVisibility(View.GONE);
        findViewById(R.id.radio_male).setOnClickListener(this);
        findViewById(R.id.radio_female).setOnClickListener(this);
    }

    /**
     * 显示一个按钮
     */
    public void showSingleButton() {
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

    public void setTitle(CharSequence title) {
        ((TextView) findViewById(R.id.dialogTitle)).setText(title);
    }

    public void setTag(Object object) {
        findViewById(R.id.dialogTitle).setTag(object);
    }

    public Object getTag() {
        return findViewById(R.id.dialogTitle).getTag();
    }

    public void setMessage(CharSequence message) {
        ((TextView) findViewById(R.id.dialogText)).setText(message);
    }

    /**
     * The left text goes to radio_male and the right text to radio_female, matching how onClick
     * maps them to onLeftClick and onRightClick.
     */
    public void setButtonsText(CharSequence leftString,
                               CharSequence rightString) {
        ((TextView) findViewById(R.id.radio_male)).setText(leftString);
        ((TextView) findViewById(R.id.radio_female)).setText(rightString);
    }

    @Override
    public void onClick(View v) {
        // Picking a choice does not dismiss the dialog; only the single button closes it.
        switch (v.getId()) {
            case R.id.radio_male:// 左侧按钮点击事件
                operationListener.onLeftClick(this);
                break;
            case R.id.radio_female:// 右侧按钮点击事件
                operationListener.onRightClick(this);
                break;
            case R.id.singBtn:// 单个按钮点击事件
                dismiss();
                break;
        }
    }

    public interface OnOperationListener {
        public void onLeftClick(Dialog dialog);

        public void onRightClick(Dialog dialog);
    }
}
