/*
 * Builder for one Volley string request whose JSON reply is checked and parsed before it reaches
 * an IResponse. A caller chains newInstance(url), setTypeClass, setRequest, setResponse and,
 * optionally, setShowError, then calls doGet or doPost. Both map the url through HostSetting,
 * collect non-null params from the IRequest and add a StringRequest to the shared static queue.
 * onResult first parses a BaseAPIResult to check the code, then parses the same JSON again as
 * typeClass. failure routes transport, parse and business errors to onFailure, and shows a toast
 * only for the first two.
 */
package com.base.common.network.volley;

import android.net.Uri;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.base.common.bean.BaseAPIResult;
import com.base.common.network.HostSetting;
import com.base.common.network.JsonHelper;
import com.base.common.util.ToastAlert;
import com.xg.smartbed.ZXGApplication;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Volley 请求封装：GET 参数放在地址中，POST 参数作为表单提交；
 * 返回的 JSON 中 code 为 0 时按 typeClass 解析并回调 onSuccess，否则回调 onFailure。
 * 回调在主线程中执行，url 为 newInstance 时传入的原始地址。
 */
public class VolleyService<T> {

    /**
     * The shared queue and the application it was built for; getQueue rebuilds the queue when
     * ZXGApplication.getInstance() returns a different object.
     */
    private static RequestQueue requestQueue;
    private static ZXGApplication queueOwner;

    private final String url;
    /**
     * When true, transport and parse failures show a generic toast; business errors with a nonzero
     * code never do.
     */
    private boolean showError = true;
    /**
     * The class a successful reply is parsed into; when null, onSuccess receives the BaseAPIResult
     * itself.
     */
    private Class<?> typeClass;
    private IRequest request;
    /**
     * The wildcard lets an IResponse declared for a supertype of T receive the result.
     */
    private IResponse<? super T> response;

    private VolleyService(String url) {
        this.url = url;
    }

    public static <T> VolleyService<T> newInstance(String url) {
        return new VolleyService<T>(url);
    }

    public static VolleyService newInstance() {
        return new VolleyService(null);
    }

    private static synchronized RequestQueue getQueue() {
        ZXGApplication app = ZXGApplication.getInstance();
        // The queue is created on first use and created again if the application instance has
        // changed, so it is never tied to an old context.
        if (requestQueue == null || queueOwner != app) {
            requestQueue = Volley.newRequestQueue(app);
            queueOwner = app;
        }
        return requestQueue;
    }

    /**
     * 取消所有未完成的请求
     */
    public void cancelAll() {
        // The filter accepts every request, and the queue is shared, so this cancels the pending
        // requests of all instances, not just this one; cancelled requests deliver neither
        // onSuccess nor onFailure.
        getQueue().cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return true;
            }
        });
    }

    public VolleyService<T> setShowError(boolean showError) {
        this.showError = showError;
        return this;
    }

    @SuppressWarnings("unchecked")
    public <E> VolleyService<E> setTypeClass(Class<E> typeClass) {
        this.typeClass = typeClass;
        return (VolleyService<E>) this;
    }

    public VolleyService<T> setRequest(IRequest request) {
        this.request = request;
        return this;
    }

    public VolleyService<T> setResponse(IResponse<? super T> response) {
        this.response = response;
        return this;
    }

    public void doGet() {
        // Params become URI-encoded query parameters; for example, type=3 is appended to the
        // mapped url as ?type=3.
        Uri.Builder builder = Uri.parse(HostSetting.map(url)).buildUpon();
        for (Map.Entry<String, String> e : params().entrySet()) {
            builder.appendQueryParameter(e.getKey(), e.getValue());
        }
        send(Request.Method.GET, builder.build().toString(), null);
    }

    public void doPost() {
        // POST sends the params as the form body through the StringRequest's getParams.
        send(Request.Method.POST, HostSetting.map(url), params());
    }

    /** 请求参数，去掉值为 null 的项 */
    private Map<String, String> params() {
        Map<String, String> map = new HashMap<String, String>();
        // getParams receives the original, unmapped url. A null request or a null map yields empty
        // params, and entries with a null key are dropped along with null values.
        HashMap<String, String> given = request == null ? null : request.getParams(url);
        if (given != null) {
            for (Map.Entry<String, String> e : given.entrySet()) {
                if (e.getKey() != null && e.getValue() != null) {
                    map.put(e.getKey(), e.getValue());
                }
            }
        }
        return map;
    }

    private void send(int method, String address, final Map<String, String> form) {
        StringRequest stringRequest = new StringRequest(method, address, new Response.Listener<String>() {
            @Override
            public void onResponse(String json) {
                onResult(json);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // With no networkResponse, as on a timeout or with no connection, the code is -1;
                // otherwise it is the HTTP status, such as 500.
                int status = error.networkResponse == null ? -1 : error.networkResponse.statusCode;
                // Falls back to the error's toString when Volley supplies no message.
                failure(status, error.getMessage() == null ? error.toString() : error.getMessage(), true);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Null for GET, so no body is sent; for POST it is the form map.
                return form;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse networkResponse) {
                // The body is always decoded as UTF-8, whatever charset the response headers
                // declare.
                return Response.success(new String(networkResponse.data, StandardCharsets.UTF_8),
                        HttpHeaderParser.parseCacheHeaders(networkResponse));
            }
        };
        // No response caching, and a 15 s timeout with zero retries, so each call is sent once.
        stringRequest.setShouldCache(false);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(15000, 0, 1f));
        getQueue().add(stringRequest);
    }

    @SuppressWarnings("unchecked")
    private void onResult(String json) {
        // This first pass reads only the envelope, code and msg; null means the text could not be
        // parsed into it.
        BaseAPIResult base = JsonHelper.getData(json, BaseAPIResult.class);
        if (base == null) {
            failure(-1, "数据解析失败", true);
            return;
        }
        // A nonzero code is a business error: onFailure gets the server's code and msg, and no
        // toast is shown.
        if (base.getCode() != 0) {
            failure(base.getCode(), base.getMsg(), false);
            return;
        }
        // The full reply is parsed again as typeClass, for example AppVersionResult, so that its
        // extra fields such as data are filled.
        Object result = typeClass == null ? base : JsonHelper.getData(json, typeClass);
        if (result == null) {
            failure(-1, "数据解析失败", true);
            return;
        }
        // The cast relies on setTypeClass having fixed the response type to the same class that
        // was parsed; onSuccess also receives the server's msg.
        if (response != null) {
            ((IResponse<Object>) response).onSuccess(url, base.getMsg(), result);
        }
    }

    private void failure(int code, String msg, boolean transport) {
        // 业务错误由调用者自行提示，这里只提示网络错误
        if (transport && showError) {
            ToastAlert.showMsg("网络请求失败，请稍后重试");
        }
        // Without a response object, a failure produces at most the toast.
        if (response != null) {
            response.onFailure(url, code, msg);
        }
    }
}
