package com.base.common.network.oss;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.AppendObjectResult;
import com.alibaba.sdk.android.oss.model.HeadObjectResult;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.OSSResult;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.xg.smartbed.Http;
import com.xg.smartbed.Session;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** PutObjectUtil drives the real OSSClient against the stand-in OSS storage (through the host setting). */
@RunWith(RobolectricTestRunner.class)
public class PutObjectUtilTest {

    private String key;

    @Before
    public void setUp() {
        Session.server();
        key = "test/" + System.nanoTime();
    }

    private static String file(String text) {
        try {
            File f = File.createTempFile("oss", ".dat");
            Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
            return f.getPath();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A completed callback that keeps the result, or the exception the request failed with. */
    @SuppressWarnings("rawtypes")
    private static final class Got implements OSSCompletedCallback {
        private final AtomicReference<Object> got = new AtomicReference<>();

        @Override
        public void onSuccess(OSSRequest request, OSSResult result) {
            got.set(result);
        }

        @Override
        public void onFailure(OSSRequest request, ClientException client, ServiceException service) {
            got.set(service != null ? service : client);
        }

        Object await() {
            Http.await(() -> got.get() != null);
            return got.get();
        }
    }

    @SuppressWarnings("unchecked")
    private static Object run(Consumer<Got> call) {
        Got g = new Got();
        call.accept(g);
        return g.await();
    }

    private static byte[] read(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void putImageStoresItUnderItsPublicUrl() throws Exception {
        String path = file("photo");
        Object result = run(g -> PutObjectUtil.imageAsyncPutObjectFromLocalFileWithCallback(key, path, null, g));

        assertTrue(String.valueOf(result), result instanceof PutObjectResult);
        assertArrayEquals("photo".getBytes(StandardCharsets.UTF_8),
                read(Session.server().baseUrl() + "/babyhealth-img/" + key));
    }

    @Test
    public void appendHeadAndExistTrackTheObjectsLength() throws Exception {
        String bucket = "health-source-data";
        assertFalse(PutObjectUtil.isObjectExist(bucket, key));
        Object head = run(g -> PutObjectUtil.getHead(bucket, key, g));
        assertEquals(404, ((ServiceException) head).getStatusCode());

        AppendObjectResult first = (AppendObjectResult)
                run(g -> PutObjectUtil.appendObject(bucket, key, 0, file("abc"), g));
        assertEquals(3, first.getNextPosition());
        Object second = run(g -> PutObjectUtil.appendObject(bucket, key, 3, file("de"), g));
        assertEquals(5, ((AppendObjectResult) second).getNextPosition());

        assertTrue(PutObjectUtil.isObjectExist(bucket, key));
        head = run(g -> PutObjectUtil.getHead(bucket, key, g));
        assertEquals(5, ((HeadObjectResult) head).getMetadata().getContentLength());

        // an append at a stale position is refused: the caller must ask for the length again
        Object stale = run(g -> PutObjectUtil.appendObject(bucket, key, 3, file("x"), g));
        assertEquals(409, ((ServiceException) stale).getStatusCode());
        assertArrayEquals("abcde".getBytes(StandardCharsets.UTF_8), read(Session.server().baseUrl() + "/" + bucket + "/" + key));
    }
}
