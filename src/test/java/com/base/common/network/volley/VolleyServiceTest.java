/*
 * Tests VolleyService against a local HttpServer, which the HostSetting system property points
 * requests at while keeping their paths. The handler records the method, URI and body of the last
 * request in seen and answers with whatever JSON the test put in reply. The GET test shows query
 * parameters encoded, null values dropped, and a reply with code 0 parsed into the type class. The
 * POST test shows a form body and a nonzero code routed to onFailure with its code and message.
 */
package com.base.common.network.volley;

import com.base.common.bean.netmusic.OfficialMusicResult;
import com.base.common.network.HostSetting;
import com.sun.net.httpserver.HttpServer;
import com.xg.smartbed.Http;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class VolleyServiceTest {

    private HttpServer server;
    private final AtomicReference<String> seen = new AtomicReference<>();
    private volatile String reply;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, and a backlog of 0 leaves the default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The body is read before replying so that POST form data shows up in seen.
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            seen.set(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + body);
            // reply is volatile because the server thread reads it. It must be set before the
            // request goes out, or this line throws on null.
            byte[] out = reply.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json; charset=UTF-8");
            // The length is the UTF-8 byte count, not the character count, which matters for the
            // Chinese text in the replies.
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        // The property holds the bound port, so requests reach this server until stopServer clears
        // it.
        System.setProperty(HostSetting.PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        // Clearing the property keeps a stopped server's address out of later tests.
        System.clearProperty(HostSetting.PROPERTY);
        server.stop(0);
    }

    /**
     * Pairs the arguments as key, value in order, so an odd count throws
     * ArrayIndexOutOfBoundsException. The returned IRequest ignores the URL and gives the same map
     * for any of them.
     */
    private static IRequest params(String... kv) {
        final HashMap<String, String> map = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put(kv[i], kv[i + 1]);
        }
        return url -> map;
    }

    @Test
    public void getSendsQueryAndParsesSuccessIntoTypeClass() {
        reply = "{\"code\":0,\"msg\":\"ok\",\"data\":[{\"title\":\"摇篮曲\",\"author\":\"a\",\"url\":\"u\"}]}";
        final String url = "https://api.device-cloud.example/app/eduPlay/getEduPlay/1";
        final AtomicReference<Object[]> got = new AtomicReference<>();
        // "skip" has a null value, which the test expects to be left out of the query.
        VolleyService.newInstance(url).setTypeClass(OfficialMusicResult.class)
                .setRequest(params("userId", "13800000000", "name", "宝宝", "skip", null))
                .setResponse(new IResponse<OfficialMusicResult>() {
                    @Override
                    public void onSuccess(String u, String msg, OfficialMusicResult result) {
                        got.set(new Object[]{u, result});
                    }

                    @Override
                    public void onFailure(String u, int code, String msg) {
                        got.set(new Object[]{u, code});
                    }
                }).doGet();
        Http.await(() -> got.get() != null);

        assertEquals(url, got.get()[0]);
        assertEquals("摇篮曲", ((OfficialMusicResult) got.get()[1]).getData().get(0).getTitle());
        String request = seen.get();
        assertEquals(true, request.startsWith("GET /app/eduPlay/getEduPlay/1?"));
        assertEquals(true, request.contains("userId=13800000000"));
        // The non-ASCII name must arrive percent-encoded in UTF-8.
        assertEquals(true, request.contains("name=%E5%AE%9D%E5%AE%9D"));
        assertEquals(false, request.contains("skip"));
    }

    @Test
    public void postSendsFormBodyAndNonZeroCodeReachesOnFailure() {
        // A nonzero code with no data must reach onFailure with the code and message exactly as
        // sent.
        reply = "{\"code\":2010701,\"msg\":\"用户不存在\"}";
        final String url = "https://api.device-cloud.example/app/user/login";
        final AtomicReference<Object[]> got = new AtomicReference<>();
        VolleyService.newInstance(url).setRequest(params("mobile", "13800000000"))
                .setResponse(new IResponse<Object>() {
                    @Override
                    public void onSuccess(String u, String msg, Object result) {
                        got.set(new Object[]{u, "success"});
                    }

                    @Override
                    public void onFailure(String u, int code, String msg) {
                        got.set(new Object[]{u, code, msg});
                    }
                }).doPost();
        Http.await(() -> got.get() != null);

        assertEquals(url, got.get()[0]);
        assertEquals(2010701, got.get()[1]);
        assertEquals("用户不存在", got.get()[2]);
        // A POST carries the parameters as a form body after the bare path, not as a query.
        assertEquals(true, seen.get().startsWith("POST /app/user/login mobile=13800000000"));
    }
}
