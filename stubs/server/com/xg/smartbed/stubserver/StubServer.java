// Stand-in for the app's backend server (every https://*.example API host) and its OSS storage
// server, which can't be had here. One loopback HTTP server: API calls are routed on their tail
// (controller/action) by Backend, storage requests (/<bucket>/<key>) are served by Oss.
package com.xg.smartbed.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import sun.misc.Unsafe;

public final class StubServer {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final String SEED_FILE = "stubs/server/com/xg/smartbed/stubserver/seed.json";

    private final HttpServer http;
    private final ExecutorService pool;
    final Oss oss = new Oss();
    final Backend backend;

    private StubServer(HttpServer http, JsonObject seed) {
        this.http = http;
        this.backend = new Backend(seed, oss);
        this.pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.createContext("/", this::handle);
        http.setExecutor(pool);
    }

    /** Starts the server on 127.0.0.1:port (0 = a free port). */
    public static StubServer start(int port) {
        try {
            // The server listens over plain HTTP on loopback only, while the API hosts and OSS
            // endpoints it stands in for are reached over HTTPS.
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
            StubServer server = new StubServer(http, loadSeed());
            http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Like http://127.0.0.1:PORT (no trailing slash). */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** The last SMS code sent to that mobile (what its phone would show; also GET /stub/sms?mobile=..), or null. */
    public String smsCode(String mobile) {
        return backend.smsCode(mobile);
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws InterruptedException {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("Stub server running at " + server.baseUrl());
        new CountDownLatch(1).await();
    }

    /** The seed data: system property stubserver.seed (a file), else seed.json on the class path, else the source file. */
    static JsonObject loadSeed() throws IOException {
        String file = System.getProperty("stubserver.seed");
        if (file == null) {
            try (InputStream in = StubServer.class.getResourceAsStream("seed.json")) {
                if (in != null) {
                    return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
                }
            }
            file = SEED_FILE;
        }
        return JsonParser.parseString(Files.readString(Path.of(file))).getAsJsonObject();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            URI uri = ex.getRequestURI();
            Map<String, String> params = form(uri.getRawQuery(), new LinkedHashMap<>());
            String path = uri.getPath();
            List<String> segs = new ArrayList<>(Arrays.asList(path.replaceAll("^/+|/+$", "").split("/+")));
            boolean storage = method.equals("PUT") || method.equals("HEAD") || method.equals("DELETE")
                    || (method.equals("POST") && params.containsKey("append"))
                    || (segs.size() >= 2 && oss.isBucket(segs.get(0)));
            if (storage) {
                int slash = path.indexOf('/', 1);
                String bucket = slash < 0 ? path.substring(1) : path.substring(1, slash);
                oss.handle(ex, bucket, slash < 0 ? "" : path.substring(slash + 1), params);
                return;
            }
            if (path.endsWith("/communityText.html")) {
                String html = backend.postPage(params.get("bbsPostId"));
                send(ex, html == null ? 404 : 200, "text/html;charset=UTF-8", html == null
                        ? "<html><body>帖子不存在</body></html>".getBytes(StandardCharsets.UTF_8)
                        : html.getBytes(StandardCharsets.UTF_8));
                return;
            }
            String page = backend.page(segs.get(segs.size() - 1));
            if (page != null) {
                send(ex, 200, "text/html;charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
                return;
            }
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            byte[] body = ex.getRequestBody().readAllBytes();
            if (body.length > 0 && (type == null || type.contains("x-www-form-urlencoded"))) {
                form(new String(body, StandardCharsets.UTF_8), params);
            }
            JsonObject reply = backend.call(segs, params);
            System.out.println("[stub] " + method + " " + path + " -> " + reply.get("code") + " " + reply.get("msg"));
            send(ex, 200, "application/json;charset=UTF-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
        } catch (IllegalArgumentException e) {
            send(ex, 400, "text/plain;charset=UTF-8", ("bad request: " + e.getMessage()).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain;charset=UTF-8", ("server error: " + e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Adds the pairs of a query string or an application/x-www-form-urlencoded body (UTF-8). */
    static Map<String, String> form(String raw, Map<String, String> into) {
        if (raw != null) {
            for (String pair : raw.split("&")) {
                if (!pair.isEmpty()) {
                    int eq = pair.indexOf('=');
                    into.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                            eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return into;
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        if (type != null) {
            ex.getResponseHeaders().set("Content-Type", type);
        }
        lowerCaseNames(ex.getResponseHeaders());
        boolean empty = ex.getRequestMethod().equals("HEAD") || body.length == 0;
        ex.sendResponseHeaders(status, empty ? -1 : body.length);
        if (!empty) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
        ex.close();
    }

    /**
     * OSS sends header names in lower case, and the OSS client finds only those (its map retries a
     * name in lower case: ETag, x-oss-next-append-position); the JDK server capitalises them and
     * offers no other way to write them than its private map. Other clients ignore the case.
     */
    private static void lowerCaseNames(Headers headers) {
        try {
            Field f = Unsafe.class.getDeclaredField("theUnsafe");
            f.setAccessible(true);
            Unsafe unsafe = (Unsafe) f.get(null);
            @SuppressWarnings("unchecked")
            Map<String, List<String>> map = (Map<String, List<String>>) unsafe.getObject(headers,
                    unsafe.objectFieldOffset(Headers.class.getDeclaredField("map")));
            Map<String, List<String>> lower = new LinkedHashMap<>();
            map.forEach((k, v) -> lower.put(k.toLowerCase(Locale.ROOT), v));
            map.clear();
            map.putAll(lower);
        } catch (ReflectiveOperationException | RuntimeException e) {
            // names stay as the JDK wrote them
        }
    }
}
