/*
 * Runs PutObjectUtil's calls through OSSClient against the server from Session.server(). Each
 * outcome is checked both from the callback and by reading the object back over plain HTTP at
 * baseUrl/bucket/key. Every asynchronous call gets a fresh Got, and run blocks until it holds a
 * result or exception, so calls within a test happen one after another. A key built from
 * System.nanoTime keeps objects from different tests and runs apart.
 */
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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The real OSSClient against the stand-in OSS storage, through the host setting. */
@RunWith(RobolectricTestRunner.class)
public class PutObjectUtilTest {

    private final String key = "test/" + System.nanoTime();

    /**
     * Writes the text to a temp file and returns its path, because the upload calls take a local
     * file path. Checked failures become IllegalStateException so the helper can be used inside
     * lambdas.
     */
    private static String file(String text) {
        try {
            return Files.writeString(File.createTempFile("oss", ".dat").toPath(), text).toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Keeps the result, or the exception the request failed with. */
    @SuppressWarnings("rawtypes")
    private static final class Got implements OSSCompletedCallback {
        /**
         * volatile because the callback can set it on another thread while run polls it.
         */
        volatile Object got;

        @Override
        public void onSuccess(OSSRequest request, OSSResult result) {
            got = result;
        }

        @Override
        public void onFailure(OSSRequest request, ClientException client, ServiceException service) {
            // When both are given, the server's exception wins over the client's, so the test sees
            // what the server answered.
            got = service != null ? service : client;
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> T run(Consumer<Got> call) {
        Got g = new Got();
        call.accept(g);
        Http.await(() -> g.got != null);
        // The cast is unchecked, so asking for an AppendObjectResult after a failure throws
        // ClassCastException at the caller's assignment, which still fails the test.
        return (T) g.got;
    }

    private static String stored(String bucket, String key) throws Exception {
        try (InputStream in = new URL(Session.server().baseUrl() + "/" + bucket + "/" + key).openStream()) {
            return new String(in.readAllBytes());
        }
    }

    @Test
    public void putImageStoresIt() throws Exception {
        Session.server();
        Object result = run(g -> PutObjectUtil.imageAsyncPutObjectFromLocalFileWithCallback(key, file("photo"), null, g));

        // The result's string form is the assertion message, so a failure shows the exception that
        // came back.
        assertTrue(String.valueOf(result), result instanceof PutObjectResult);
        assertEquals("photo", stored("babyhealth-img", key));
    }

    @Test
    public void appendHeadAndExistTrackTheObjectsLength() throws Exception {
        Session.server();
        String bucket = "health-source-data";
        // The fresh key starts absent, so the existence check is seen to change after the appends.
        assertFalse(PutObjectUtil.isObjectExist(bucket, key));

        // Each append gives the current length as its position: "abc" starts at 0 and ends at 3,
        // so "de" goes at 3 and ends at 5.
        AppendObjectResult first = run(g -> PutObjectUtil.appendObject(bucket, key, 0, file("abc"), g));
        AppendObjectResult second = run(g -> PutObjectUtil.appendObject(bucket, key, 3, file("de"), g));
        assertEquals(3, first.getNextPosition());
        assertEquals(5, second.getNextPosition());
        assertTrue(PutObjectUtil.isObjectExist(bucket, key));
        // The head's content length must match the last next position, 5 bytes.
        HeadObjectResult head = run(g -> PutObjectUtil.getHead(bucket, key, g));
        assertEquals(5, head.getMetadata().getContentLength());
        assertEquals("abcde", stored(bucket, key));
    }
}
