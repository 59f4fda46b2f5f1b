/*
 * Callback contract with two methods: receive a message string, then hide it.
 */
package com.base.common.listener;

public interface OnNewMessageListener {
    /**
     * 收到新消息
     */
    public void onNewMessageRecevied(String message);

    /**
     * 隐藏当前消息
     */
    public void onNewMessageHide();
}
