/*
 * Wraps a PopupWindow that shows contentView as a drop-down under the anchor view. The popup is
 * created only in show, so setAnimationStyle must be called before show. Before the first show,
 * setFocusable and dismiss do nothing and isShowing returns false.
 */
package com.base.common.ui.common;

import android.view.View;
import android.widget.PopupWindow;

public class CommonPopupWindow {

    private PopupWindow popupWindow;
    private View selectView;
    private int animationStyle;
    private View contentView;

    public CommonPopupWindow(View contentView, View view) {
        this.contentView = contentView;
        this.selectView = view;
    }

    /**
     * Each call builds a new PopupWindow in the field, so later calls to dismiss, isShowing and
     * setFocusable reach only the newest one.
     */
    public void show(int width, int height) {
        contentView.measure(0, 0);
        popupWindow = new PopupWindow(contentView, width, height);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setContentView(contentView);
        popupWindow.setAnimationStyle(animationStyle);
        popupWindow.showAsDropDown(selectView);
    }

    public void setAnimationStyle(int resId) {
        this.animationStyle = resId;
    }

    public void setFocusable(boolean focusable) {
        if (popupWindow != null) {
            popupWindow.setFocusable(focusable);
        }
    }

    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    public boolean isShowing() {
        if (popupWindow != null) {
            return popupWindow.isShowing();
        }
        return false;
    }
}
