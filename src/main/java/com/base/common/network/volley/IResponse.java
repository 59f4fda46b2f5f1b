/*
 * Callback pair through which VolleyService reports one request's outcome.
 */
package com.base.common.network.volley;

/**
 * 请求结果回调，在主线程中执行；url 为调用者传入的原始地址
 */
public interface IResponse<T> {

    void onSuccess(String url, String msg, T result);

    void onFailure(String url, int code, String msg);
}
