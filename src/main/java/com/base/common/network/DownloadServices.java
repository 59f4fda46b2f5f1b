/*
 * Downloads an update package in a started service. onStartCommand reads the downloadUrl extra,
 * shows a progress notification and passes the URL to doWork, which clears the target file and
 * starts the shared FileDownloader. The callback registered in onCreate turns progress into
 * percentages and failure into a negative code, all handled by updateHandler. That handler updates
 * the notification; on completion it points the notification at the installer, opens the installer
 * and stops the service. onDestroy then stops and destroys the downloader.
 */
package com.base.common.network;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.base.common.ui.common.notification.CustomNotification;
import com.base.common.util.EnvironmentShare;
import com.xg.smartbed.R;
import com.xg.smartbed.client.ui.MainActivity;

import java.io.File;
import java.io.IOException;

/**
 * 下载安装包并在通知栏显示进度，下载完成后启动安装
 */
public class DownloadServices extends Service {

    /**
     * Folder and file name together fix the single target file, smartbed.apk, that doWork,
     * updateAPK and the completion branch all use.
     */
    private final String savefolder = EnvironmentShare.getAPKFileDir().getAbsolutePath();

    private final String UPDATE_SAVENAME = "smartbed.apk";
    CustomNotification myNotification;
    private Intent updateIntent = null;
    private PendingIntent updatePendingIntent = null;
    /**
     * Negative so these codes can share msg.what with percentages 0 to 100 without clashing.
     */
    private static final int DOWNLOAD_COMPLETE = -2;//下载完成
    private static final int DOWNLOAD_FAIL = -1;//下载失败

    FileDownloader fileDownloader;
    String downloadUrl;

    public DownloadServices() {
        Log.i("service", "DownloadServices");
    }

    @Override
    @Deprecated
    public void onStart(Intent intent, int startId) {
        Log.i("service", "onStart");
        super.onStart(intent, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.i("service", "onBind");
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("service", "onStartCommand");
        // A null Intent carries no URL, so this start request is stopped and a restart is
        // declined.
        if (intent == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        downloadUrl = intent.getStringExtra("downloadUrl");
        updateIntent = new Intent(this, MainActivity.class);
        // Until the download finishes, tapping the notification opens MainActivity; the completion
        // branch swaps in the installer intent.
        PendingIntent pendingintent = PendingIntent.getActivity(this, 0, updateIntent, 0);
        myNotification = new CustomNotification(this, pendingintent, 1);

        myNotification.showCustomizeNotification(R.drawable.icon, getString(R.string.app_name), R.layout.layout_notification);
        doWork(downloadUrl);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        Log.i("service", "onCreate");
        super.onCreate();
        // onCreate runs before the first onStartCommand, so the downloader and its callback exist
        // before doWork starts a download.
        fileDownloader = FileDownloader.getInstance();
        fileDownloader.setOnDownloadCallBack(new FileDownloader.FileDownloadCallBack() {
            @Override
            public void statusChange(String url, int state) {
                if (state == FileDownloader.STATUS_FAILED) {
                    updateHandler.handleMessage(updateHandler.obtainMessage(DOWNLOAD_FAIL));
                }

            }

            @Override
            public void progress(String url, long totalSize, long progress) {
                // Example: 512 of 2048 bytes gives 0.25 * 100 = 25. A totalSize of 0 makes the
                // float division NaN or infinite, which the int cast turns into 0 or
                // Integer.MAX_VALUE.
                int percentage = (int) (((float) progress / totalSize) * 100);
                updateHandler.handleMessage(updateHandler.obtainMessage(percentage));
                // At exactly 100 the 100% progress update goes first, then the completion code.
                if (percentage == 100) {
                    updateHandler.handleMessage(updateHandler.obtainMessage(DOWNLOAD_COMPLETE));
                }
            }

        });
    }


    @Override
    public void onDestroy() {
        Log.i("service", "onDestroy");
        // Stops every transfer and destroys the downloader, so a stopSelf from updateHandler also
        // ends any download still running.
        if (fileDownloader != null) {
            fileDownloader.stopAll();
            fileDownloader.destroy();
        }
        stopSelf();
        super.onDestroy();
    }

    void doWork(String url) {
        // Makes sure the parent folder exists and that no earlier file is left at the target path
        // before the download writes there.
        File file = new File(savefolder, UPDATE_SAVENAME);
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (file.exists()) {
            file.delete();
        }
        fileDownloader.download(url, file);
    }

    public void updateAPK() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(savefolder, UPDATE_SAVENAME)), "application/vnd.android.package-archive");
        // Required because the activity is started from a Service context rather than an Activity.
        intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWNLOAD_FAIL:
                    myNotification.changeNotificationText("文件下载失败！");
                    stopSelf();
                    break;
                case DOWNLOAD_COMPLETE:
                    // Tapping the finished notification opens the installer for the same file,
                    // while updateAPK also opens it at once.
                    Uri uri = Uri.fromFile(new File(savefolder, UPDATE_SAVENAME));
                    Intent installIntent = new Intent(Intent.ACTION_VIEW);
                    installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
                    updatePendingIntent = PendingIntent.getActivity(DownloadServices.this, 0, installIntent,0);
                    myNotification.changeContentIntent(updatePendingIntent);
                    myNotification.notification.defaults = Notification.DEFAULT_SOUND;//铃声提醒
                    myNotification.changeNotificationText("下载完成，请点击安装！");
                    updateAPK();
                    stopSelf();
                    break;
                default:
                    Log.i("service", "default" + msg.what);
                    myNotification.changeProgressStatus(msg.what);
                    break;
            }
        }
    };
}
