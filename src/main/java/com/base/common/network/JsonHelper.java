/*
 * Static Gson helpers sharing one Gson instance, which Gson allows across threads.
 */
package com.base.common.network;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * Gson 封装：解析失败或内容为空时返回 null
 */
public class JsonHelper {

    private static final Gson gson = new Gson();

    public static String getJson(Object object) {
        return gson.toJson(object);
    }

    public static <T> T getData(String json, Class<T> c) {
        // A Class is also a Type, so this reuses getList.
        return getList(json, c);
    }

    public static <T> T getList(String json, Type type) {
        if (json == null || json.trim().isEmpty()) {
            return null;
        }
        try {
            // The catch below takes JsonSyntaxException and other runtime parse errors, so both
            // bad JSON and a wrong shape give null.
            return gson.fromJson(json, type);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
