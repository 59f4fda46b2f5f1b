/*
 * Tests the FileDownloader singleton. Bytes are first PUT into the server under a key, then
 * downloaded by URL into a nested path under a fresh temp directory. The callback registered in
 * setUp records every state change and every total/done progress pair in lists that can be filled
 * from another thread while the test reads them. Each test waits until two states are recorded:
 * downloading, then complete or failed.
 */
package com.base.common.network;

import com.xg.smartbed.Http;
import com.xg.smartbed.Session;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FileDownloaderTest {

    private final List<Integer> states = new CopyOnWriteArrayList<>();
    private final List<String> progress = new CopyOnWriteArrayList<>();
    private File target;

    @Before
    public void setUp() throws Exception {
        Session.server();
        // The sub directory does not exist yet, so a passing download also shows that missing
        // parent directories get created.
        target = new File(Files.createTempDirectory("dl").toFile(), "sub/file.bin");
        // Because the downloader is a singleton, each test registers its own callback, bound to
        // its own fresh lists.
        FileDownloader.getInstance().setOnDownloadCallBack(new FileDownloader.FileDownloadCallBack() {
            @Override
            public void statusChange(String url, int state) {
                states.add(state);
            }

            @Override
            public void progress(String url, long totalSize, long done) {
                // Stored as "total/done" strings so the assertions can compare plain text.
                progress.add(totalSize + "/" + done);
            }
        });
    }

    /** Stores data in the stand-in OSS storage. */
    private static void store(String key, byte[] data) throws Exception {
        // The key goes under the babyhealth-app bucket path, which matches the host in the
        // download URL used below.
        HttpURLConnection c = (HttpURLConnection) new URL(Session.server().baseUrl() + "/babyhealth-app/" + key).openConnection();
        c.setRequestMethod("PUT");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(data);
        }
        // A 200 reply confirms the bytes are stored before any download starts.
        assertEquals(200, c.getResponseCode());
    }

    @Test
    public void downloadsTheFileReportingProgressThenCompletion() throws Exception {
        // 300 KiB of one repeated byte, so more than two progress reports are expected and the
        // content is easy to compare.
        byte[] data = new byte[300 * 1024];
        Arrays.fill(data, (byte) 7);
        store("firmware-test.bin", data);

        FileDownloader.getInstance().download("https://babyhealth-app.oss-cn-shenzhen.aliyuncs.com/firmware-test.bin", target);
        Http.await(() -> states.size() == 2);

        assertEquals(Arrays.asList(FileDownloader.STATUS_DOWNLOADING, FileDownloader.STATUS_COMPLETE), states);
        assertArrayEquals(data, Files.readAllBytes(target.toPath()));
        // progress (total, done) as it grows, the last one once the file is written
        assertTrue(progress.size() > 2);
        // The last report must be 307200/307200, meaning the whole file is done.
        assertEquals(data.length + "/" + data.length, progress.get(progress.size() - 1));
        // The second report already carries the full total of 307200 bytes, well before the
        // download ends.
        assertTrue(progress.get(1).startsWith(data.length + "/"));
    }

    @Test
    public void aMissingFileFailsAndLeavesNoFile() {
        FileDownloader.getInstance().download("https://babyhealth-app.oss-cn-shenzhen.aliyuncs.com/no-such.apk", target);
        Http.await(() -> states.size() == 2);

        assertEquals(Arrays.asList(FileDownloader.STATUS_DOWNLOADING, FileDownloader.STATUS_FAILED), states);
        // A failed fetch reports no progress at all and leaves no partial file behind.
        assertTrue(progress.isEmpty());
        assertFalse(target.exists());
    }
}
