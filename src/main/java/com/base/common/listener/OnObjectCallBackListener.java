/*
 * Callback contract that passes one untyped Object back to its implementer.
 */
package com.base.common.listener;

public interface OnObjectCallBackListener {
    /**
     * 对象回调
     */
    public void onObjectCallBack(Object o);
}
