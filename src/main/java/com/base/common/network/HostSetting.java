/*
 * map depends only on its argument and the system property. It reads the property on every call,
 * so a change applies to the next URL.
 */
package com.base.common.network;

import java.net.URI;

/**
 * 服务器地址设置：系统属性 smartbed.server（如 http://127.0.0.1:8080）设置时，
 * 把 *.example 主机和 oss-cn-shenzhen.aliyuncs.com（含 bucket 子域名）的地址改到该地址，
 * 保留路径与参数（bucket 子域名变为路径的第一段）；未设置时地址不变。
 */
public class HostSetting {

    public static final String PROPERTY = "smartbed.server";

    private static final String OSS_HOST = "oss-cn-shenzhen.aliyuncs.com";

    public static String map(String url) {
        String base = System.getProperty(PROPERTY);
        if (base == null || base.isEmpty() || url == null) {
            return url;
        }
        URI uri;
        try {
            // Input is trimmed first; a string that URI.create rejects is returned unchanged.
            uri = URI.create(url.trim());
        } catch (IllegalArgumentException e) {
            return url;
        }
        String host = uri.getHost();
        if (host == null) {
            return url;
        }
        String prefix;
        if (host.endsWith(".example") || host.equals(OSS_HOST)) {
            prefix = "";
        } else if (host.endsWith("." + OSS_HOST)) {
            // Strips the dot and OSS_HOST from the end: host b1.<OSS_HOST> with path /a.png maps
            // to base + /b1/a.png.
            prefix = "/" + host.substring(0, host.length() - OSS_HOST.length() - 1);
        } else {
            return url;
        }
        // Raw path and query keep their percent-encoding; the original port and any fragment are
        // dropped.
        String rest = uri.getRawPath() == null ? "" : uri.getRawPath();
        if (uri.getRawQuery() != null) {
            rest += "?" + uri.getRawQuery();
        }
        // Only one trailing slash is trimmed from base before joining.
        return (base.endsWith("/") ? base.substring(0, base.length() - 1) : base) + prefix + rest;
    }
}
