/*
 * Callback contract with separate methods for downward and upward scrolling.
 */
package com.base.common.listener;

public interface OnScrollCallBack {

    /**
     * 向下滑动
     */
    public void onScrollDown();

    /**
     * 向上滑动
     */
    public void onScrollUp();
}
