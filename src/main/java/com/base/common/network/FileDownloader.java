/*
 * Lazily created singleton that runs downloads one at a time on a single worker thread. download
 * queues a task, doDownload streams the response into the target file, and status and progress go
 * to one shared callback. A volatile stopped flag is checked before each task starts and before
 * each chunk is written; stopAll sets it and the next download clears it. A stopped or failed
 * transfer deletes the target file.
 */
package com.base.common.network;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 文件下载：任务在后台线程依次执行，回调也在后台线程。
 * 进度回调为 progress(url, 文件总大小, 已下载大小)，下载完成时两者相等。
 */
public class FileDownloader {

    /** 下载中 */
    public static final int STATUS_DOWNLOADING = 1;
    /** 下载完成 */
    public static final int STATUS_COMPLETE = 2;
    /** 已停止 */
    public static final int STATUS_STOPPED = 3;
    /** 下载失败 */
    public static final int STATUS_FAILED = 4;

    private static FileDownloader instance;

    /**
     * A single thread, so tasks run in the order download was called and never overlap.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * volatile because stopAll writes it on the caller's thread while the worker reads it.
     */
    private volatile boolean stopped;
    private FileDownloadCallBack callBack;

    public static synchronized FileDownloader getInstance() {
        if (instance == null) {
            instance = new FileDownloader();
        }
        return instance;
    }

    public void setOnDownloadCallBack(FileDownloadCallBack callBack) {
        this.callBack = callBack;
    }

    public void download(final String url, final File target) {
        stopped = false;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                doDownload(url, target);
            }
        });
    }

    /** 停止正在进行和排队中的下载 */
    public void stopAll() {
        stopped = true;
    }

    /** 释放下载线程，之后 getInstance 返回新的实例 */
    public void destroy() {
        synchronized (FileDownloader.class) {
            if (instance == this) {
                instance = null;
            }
        }
        // After shutdown this instance rejects new download calls with RejectedExecutionException,
        // while tasks already queued still run.
        executor.shutdown();
    }

    private void doDownload(String url, File target) {
        // Checked here as well because stopAll may be called while the task waits in the queue.
        if (stopped) {
            statusChange(url, STATUS_STOPPED);
            return;
        }
        statusChange(url, STATUS_DOWNLOADING);
        HttpURLConnection conn = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            // The address first goes through HostSetting.map. A malformed result raises
            // MalformedURLException, which is an IOException, so it ends as STATUS_FAILED.
            conn = (HttpURLConnection) new URL(HostSetting.map(url)).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            if (conn.getResponseCode() >= 400) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            // -1 when the server sends no length; in that case only the final progress call is
            // made.
            long total = conn.getContentLength();
            if (target.getParentFile() != null) {
                // The mkdirs result is ignored; if the folder is still missing, FileOutputStream
                // throws and the task fails.
                target.getParentFile().mkdirs();
            }
            in = conn.getInputStream();
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            long downloaded = 0;
            int lastPercent = -1;
            int len;
            while ((len = in.read(buffer)) != -1) {
                if (stopped) {
                    out.close();
                    target.delete();
                    statusChange(url, STATUS_STOPPED);
                    return;
                }
                out.write(buffer, 0, len);
                downloaded += len;
                // 百分比变化时才回调；最后一次回调在文件写完之后
                if (total > 0 && downloaded < total) {
                    // Long math avoids int overflow. With total 100000 and 8192 bytes read, 819200
                    // / 100000 gives 8.
                    int percent = (int) (downloaded * 100 / total);
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        progress(url, total, downloaded);
                    }
                }
            }
            out.close();
            out = null;
            // Both size arguments are downloaded, so the last call shows equal sizes even when the
            // length was unknown.
            progress(url, downloaded, downloaded);
            statusChange(url, STATUS_COMPLETE);
        } catch (IOException e) {
            e.printStackTrace();
            target.delete();
            statusChange(url, STATUS_FAILED);
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException ignored) {
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void statusChange(String url, int state) {
        // Read once into a local so a concurrent setOnDownloadCallBack cannot swap it between the
        // check and the call.
        FileDownloadCallBack cb = callBack;
        if (cb != null) {
            cb.statusChange(url, state);
        }
    }

    private void progress(String url, long totalSize, long downloaded) {
        FileDownloadCallBack cb = callBack;
        if (cb != null) {
            cb.progress(url, totalSize, downloaded);
        }
    }

    public interface FileDownloadCallBack {
        /** state: 1 下载中, 2 完成, 3 停止, 4 失败 */
        void statusChange(String url, int state);

        /** 文件总大小 totalSize，已下载 progress（字节） */
        void progress(String url, long totalSize, long progress);
    }
}
