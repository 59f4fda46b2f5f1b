/*
 * Callback that supplies the parameters VolleyService sends for a request.
 */
package com.base.common.network.volley;

import java.util.HashMap;

/**
 * 提供请求参数
 */
public interface IRequest {

    HashMap<String, String> getParams(String url);
}
