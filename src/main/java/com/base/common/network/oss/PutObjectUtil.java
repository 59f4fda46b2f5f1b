/*
 * Uploads local files to OSS buckets and queries objects there, all through one shared OSSClient.
 * getOSS builds the client lazily under the class lock, maps the endpoint through HostSetting, and
 * switches to path-style access when that mapping changes the address; every other method goes
 * through it. The five per-kind upload methods only choose a bucket and delegate to
 * asyncPutObjectFromLocalFileWithCallback. isObjectExist, getHead and appendObject cover existence
 * checks, head metadata and appends. Every call except isObjectExist returns at once and reports
 * through its callback.
 */
package com.base.common.network.oss;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.model.AppendObjectRequest;
import com.alibaba.sdk.android.oss.model.AppendObjectResult;
import com.alibaba.sdk.android.oss.model.HeadObjectRequest;
import com.alibaba.sdk.android.oss.model.HeadObjectResult;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.base.common.network.HostSetting;
import com.xg.smartbed.ZXGApplication;

/**
 * 阿里云 OSS 上传工具。OSSClient 在第一次使用时创建，回调在 OSS 的工作线程执行。
 */
public class PutObjectUtil {

    /**
     * This is the unmapped endpoint; getOSS compares the mapped value with it to choose the
     * addressing style.
     */
    private static final String ENDPOINT = "https://oss-cn-shenzhen.aliyuncs.com";

    private static final String IMAGE_BUCKET = "babyhealth-img";
    private static final String VIDEO_BUCKET = "babyhealth-video";
    /** 床垫心率呼吸数据 */
    private static final String HB_BUCKET = "babyhealth-hb";
    /** 温湿度数据 */
    private static final String TH_BUCKET = "babyhealth-th";
    /** 体温数据 */
    private static final String T_BUCKET = "babyhealth-t";

    /**
     * Null until the first getOSS call, and only read or written inside the synchronized getOSS.
     */
    private static OSS oss;

    /**
     * Synchronized so that two threads making the first call cannot build two clients. Once built,
     * the client is never replaced, so if HostSetting.map later returns a different address, the
     * first endpoint stays in use for the life of the process.
     */
    private static synchronized OSS getOSS() {
        if (oss == null) {
            String endpoint = HostSetting.map(ENDPOINT);
            ClientConfiguration conf = new ClientConfiguration();
            // 地址被 smartbed.server 改写时，bucket 放在路径里（与 HostSetting 的映射一致）
            conf.setPathStyleAccessEnable(!ENDPOINT.equals(endpoint));
            // The client is built once with the mapped endpoint and this configuration, and the
            // same instance serves every bucket.
            oss = new OSSClient(ZXGApplication.getInstance(), endpoint,
                    new OSSPlainTextAKSKCredentialProvider("smartbed-access-key", "smartbed-secret-key"), conf);
        }
        return oss;
    }

    public static void asyncPutObjectFromLocalFileWithCallback(String bucket, String objectKey, String localPath,
                                                               OSSProgressCallback<PutObjectRequest> progressCallback,
                                                               OSSCompletedCallback<PutObjectRequest, PutObjectResult> completedCallback) {
        // The progress callback is optional and is attached only when it is non-null.
        PutObjectRequest put = new PutObjectRequest(bucket, objectKey, localPath);
        if (progressCallback != null) {
            put.setProgressCallback(progressCallback);
        }
        // Returns at once; completion and errors arrive through completedCallback.
        getOSS().asyncPutObject(put, completedCallback);
    }

    /**
     * Each of the five wrappers differs only in the bucket constant it passes, so adding a data
     * kind means adding a new constant and a new wrapper.
     */
    public static void imageAsyncPutObjectFromLocalFileWithCallback(String objectKey, String localPath,
                                                                    OSSProgressCallback<PutObjectRequest> progressCallback,
                                                                    OSSCompletedCallback<PutObjectRequest, PutObjectResult> completedCallback) {
        asyncPutObjectFromLocalFileWithCallback(IMAGE_BUCKET, objectKey, localPath, progressCallback, completedCallback);
    }

    public static void videoAsyncPutObjectFromLocalFileWithCallback(String objectKey, String localPath,
                                                                    OSSProgressCallback<PutObjectRequest> progressCallback,
                                                                    OSSCompletedCallback<PutObjectRequest, PutObjectResult> completedCallback) {
        asyncPutObjectFromLocalFileWithCallback(VIDEO_BUCKET, objectKey, localPath, progressCallback, completedCallback);
    }

    public static void hBAsyncPutObjectFromLocalFileWithCallback(String objectKey, String localPath,
                                                                 OSSProgressCallback<PutObjectRequest> progressCallback,
                                                                 OSSCompletedCallback<PutObjectRequest, PutObjectResult> completedCallback) {
        asyncPutObjectFromLocalFileWithCallback(HB_BUCKET, objectKey, localPath, progressCallback, completedCallback);
    }

    public static void tHAsyncPutObjectFromLocalFileWithCallback(String objectKey, String localPath,
                                                                 OSSProgressCallback<PutObjectRequest> progressCallback,
                                                                 OSSCompletedCallback<PutObjectRequest, PutObjectResult> completedCallback) {
        asyncPutObjectFromLocalFileWithCallback(TH_BUCKET, objectKey, localPath, progressCallback, completedCallback);
    }

    public static void tAsyncPutObjectFromLocalFileWithCallback(String objectKey, String localPath,
                                                                OSSProgressCallback<PutObjectRequest> progressCallback,
                                                                OSSCompletedCallback<PutObjectRequest, PutObjectResult> completedCallback) {
        asyncPutObjectFromLocalFileWithCallback(T_BUCKET, objectKey, localPath, progressCallback, completedCallback);
    }

    /**
     * 同步查询对象是否存在（会阻塞，须在后台线程调用）；请求出错时返回 false
     */
    public static boolean isObjectExist(String bucket, String objectKey) {
        // doesObjectExist is a blocking network call. Client and service errors are printed and
        // turned into false, so false means either that the object is absent or that its existence
        // is unknown.
        try {
            return getOSS().doesObjectExist(bucket, objectKey);
        } catch (ClientException e) {
            e.printStackTrace();
        } catch (ServiceException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void getHead(String bucket, String objectKey,
                               OSSCompletedCallback<HeadObjectRequest, HeadObjectResult> completedCallback) {
        // The asynchronous HEAD result carries the object's metadata, such as the content length
        // that appendObject needs as its position.
        getOSS().asyncHeadObject(new HeadObjectRequest(bucket, objectKey), completedCallback);
    }

    /**
     * 从 position 处把本地文件追加到对象末尾（position 为 0 时创建可追加对象）
     */
    public static void appendObject(String bucket, String objectKey, long position, String localPath,
                                    OSSCompletedCallback<AppendObjectRequest, AppendObjectResult> completedCallback) {
        // OSS accepts an append only when position equals the object's current length; for
        // example, after a 1024-byte object, pass 1024.
        AppendObjectRequest append = new AppendObjectRequest(bucket, objectKey, localPath);
        append.setPosition(position);
        getOSS().asyncAppendObject(append, completedCallback);
    }
}
