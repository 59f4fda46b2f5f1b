// Stand-in for the Aliyun OSS storage server behind the app's oss-android-sdk client (and the
// https://<bucket>.oss-cn-shenzhen.aliyuncs.com/<key> URLs it hands out), which can't be had here.
// Path-style OSS REST: PUT (put object), POST ?append&position=N (append object), HEAD, GET, DELETE.
package com.xg.smartbed.stubserver;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

final class Oss {
    /** Buckets the app names (its URLs and PutObjectUtil); any bucket written to joins them. */
    static final Set<String> APP_BUCKETS = Set.of("babyhealth-img", "babyhealth-video", "babyhealth-audio",
            "babyhealth-log", "health-source-data", "bbs-img", "bedcare-img", "sample-img", "babyhealth-hb",
            "babyhealth-th", "babyhealth-t");
    private static final DateTimeFormatter RFC822 =
            DateTimeFormatter.ofPattern("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US).withZone(ZoneOffset.UTC);
    private static final long[] CRC64 = new long[256];

    static {
        for (int n = 0; n < 256; n++) {
            long c = n;
            for (int k = 0; k < 8; k++) {
                c = (c & 1) != 0 ? (c >>> 1) ^ 0xC96C5795D7870F42L : c >>> 1;
            }
            CRC64[n] = c;
        }
    }

    static final class Obj {
        byte[] data = new byte[0];
        String type;
        boolean appendable;
        long modified = System.currentTimeMillis();
    }

    private final Map<String, Map<String, Obj>> buckets = new HashMap<>();

    synchronized boolean isBucket(String name) {
        return APP_BUCKETS.contains(name) || buckets.containsKey(name);
    }

    synchronized void put(String bucket, String key, byte[] data, String type) {
        Obj o = new Obj();
        o.data = data;
        o.type = type;
        buckets.computeIfAbsent(bucket, b -> new HashMap<>()).put(key, o);
    }

    /** The newest object called key in any bucket (the app reads health files by key only). */
    synchronized byte[] findAny(String key) {
        Obj o = newest(key);
        return o == null ? null : o.data;
    }

    private Obj newest(String key) {
        Obj best = null;
        for (Map<String, Obj> b : buckets.values()) {
            Obj o = b.get(key);
            if (o != null && (best == null || o.modified >= best.modified)) {
                best = o;
            }
        }
        return best;
    }

    /**
     * No Authorization signature is checked, and any bucket name is accepted and created on first
     * use. OSS rejects unsigned requests to private buckets and answers NoSuchBucket for a bucket
     * that does not exist.
     */
    synchronized void handle(HttpExchange ex, String bucket, String key, Map<String, String> query) throws IOException {
        String method = ex.getRequestMethod();
        Headers h = ex.getResponseHeaders();
        h.set("x-oss-request-id", UUID.randomUUID().toString().replace("-", "").substring(0, 24).toUpperCase());
        h.set("Date", RFC822.format(Instant.now()));
        h.set("Server", "AliyunOSS");
        // An empty key ends in InvalidObjectName here, so a GET on a bucket root never lists its
        // objects as OSS ListObjects would.
        if (key.isEmpty()) {
            error(ex, 400, "InvalidObjectName", "The object name is missing.", key);
            return;
        }
        Map<String, Obj> objects = buckets.computeIfAbsent(bucket, b -> new HashMap<>());
        Obj o = objects.get(key);
        // OSS never answers from another bucket, but here a GET that misses in its own bucket
        // serves the newest object with that key from any bucket.
        if (o == null && method.equals("GET")) {
            o = newest(key); // images are put into babyhealth-img but linked under bbs-img, sample-img, bedcare-img
        }
        switch (method) {
            case "PUT" -> {
                o = new Obj();
                // A Content-MD5 request header is not checked here, unlike OSS, which rejects a
                // body whose MD5 differs from it.
                o.data = ex.getRequestBody().readAllBytes();
                o.type = ex.getRequestHeaders().getFirst("Content-Type");
                objects.put(key, o);
                describe(h, o, false);
                StubServer.send(ex, 200, null, new byte[0]);
            }
            case "POST" -> {
                if (!query.containsKey("append")) {
                    error(ex, 405, "MethodNotAllowed", "Only append is supported by POST on an object.", key);
                    return;
                }
                long position;
                try {
                    position = Long.parseLong(query.getOrDefault("position", ""));
                } catch (NumberFormatException e) {
                    error(ex, 400, "InvalidArgument", "The position of append is missing or invalid.", key);
                    return;
                }
                if (o != null && !o.appendable) {
                    error(ex, 409, "ObjectNotAppendable", "The object is not appendable.", key);
                    return;
                }
                long length = o == null ? 0 : o.data.length;
                if (position != length) {
                    h.set("x-oss-next-append-position", String.valueOf(length));
                    error(ex, 409, "PositionNotEqualToLength", "Position is not equal to file length.", key);
                    return;
                }
                byte[] more = ex.getRequestBody().readAllBytes();
                if (o == null) {
                    o = new Obj();
                    o.appendable = true;
                    o.type = ex.getRequestHeaders().getFirst("Content-Type");
                    objects.put(key, o);
                }
                byte[] all = new byte[o.data.length + more.length];
                System.arraycopy(o.data, 0, all, 0, o.data.length);
                System.arraycopy(more, 0, all, o.data.length, more.length);
                o.data = all;
                o.modified = System.currentTimeMillis();
                describe(h, o, false);
                StubServer.send(ex, 200, null, new byte[0]);
            }
            // Range headers are ignored, so the whole object always comes back with 200, whereas
            // OSS answers a valid range with 206 and only that slice.
            case "HEAD", "GET" -> {
                if (o == null) {
                    error(ex, 404, "NoSuchKey", "The specified key does not exist.", key);
                    return;
                }
                describe(h, o, true);
                String type = o.type != null ? o.type : URLConnection.guessContentTypeFromName(key);
                h.set("Content-Type", type != null ? type : "application/octet-stream");
                if (method.equals("HEAD")) {
                    h.set("Content-Length", String.valueOf(o.data.length));
                }
                StubServer.send(ex, 200, null, o.data);
            }
            case "DELETE" -> {
                objects.remove(key);
                StubServer.send(ex, 204, null, new byte[0]);
            }
            default -> error(ex, 405, "MethodNotAllowed", "The specified method is not allowed.", key);
        }
    }

    private static void describe(Headers h, Obj o, boolean full) {
        h.set("ETag", "\"" + md5(o.data) + "\"");
        h.set("x-oss-hash-crc64ecma", Long.toUnsignedString(crc64(o.data)));
        h.set("x-oss-object-type", o.appendable ? "Appendable" : "Normal");
        if (o.appendable) {
            h.set("x-oss-next-append-position", String.valueOf(o.data.length));
        }
        if (full) {
            h.set("Last-Modified", RFC822.format(Instant.ofEpochMilli(o.modified)));
        }
    }

    private static void error(HttpExchange ex, int status, String code, String message, String key) throws IOException {
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error>\n  <Code>" + code + "</Code>\n  <Message>"
                + message + "</Message>\n  <RequestId>" + ex.getResponseHeaders().getFirst("x-oss-request-id")
                + "</RequestId>\n  <HostId>127.0.0.1</HostId>\n  <Key>" + escape(key) + "</Key>\n</Error>\n";
        StubServer.send(ex, status, "application/xml", xml.getBytes(StandardCharsets.UTF_8));
    }

    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** CRC-64/ECMA-182 as OSS reports it in x-oss-hash-crc64ecma. */
    private static long crc64(byte[] data) {
        long crc = ~0L;
        for (byte b : data) {
            crc = CRC64[(int) ((crc ^ b) & 0xff)] ^ (crc >>> 8);
        }
        return ~crc;
    }
}
