/*
 * Wraps NotificationManager to post and update one notification under a fixed id and channel. The
 * constructor registers the channel on API 26 and later, and newBuilder applies the shared icon,
 * title, tap intent and timestamp. One of the show methods must run first, because every change
 * method reuses the stored Notification and posts it again under the same id so that the system
 * replaces the old one. changeProgressStatus also needs the RemoteViews that only
 * showCustomizeNotification creates.
 */
package com.base.common.ui.common.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.widget.RemoteViews;

import com.xg.smartbed.R;

/**
 * 通知栏通知：默认样式（标题+内容）或自定义布局（标题、进度条、文字，
 * 布局须含 notification_title、notification_progress、notification_text）
 */
public class CustomNotification {

    /**
     * Registering a channel whose id already exists does not add a second one, so every instance
     * can register it in its constructor.
     */
    private static final String CHANNEL_ID = "smartbed";

    private final Context context;
    private final NotificationManager manager;
    private final PendingIntent contentIntent;
    /**
     * Every notify call uses this id, so each post replaces the previous one instead of stacking;
     * two instances with the same id share one notification.
     */
    private final int notifyId;
    private RemoteViews remoteViews;

    public Notification notification;

    public CustomNotification(Context context, PendingIntent contentIntent, int notifyId) {
        this.context = context;
        this.contentIntent = contentIntent;
        this.notifyId = notifyId;
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Android 8.0 起通知必须属于一个渠道
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    private Notification.Builder newBuilder(int iconRes, String title) {
        // The constructor that takes a channel id is needed from API 26; older versions use the
        // plain one.
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(context, CHANNEL_ID) : new Notification.Builder(context);
        return builder.setSmallIcon(iconRes).setContentTitle(title).setContentIntent(contentIntent)
                .setWhen(System.currentTimeMillis());
    }

    /**
     * 自定义布局的通知（如下载进度）
     */
    public void showCustomizeNotification(int iconRes, String title, int layoutRes) {
        remoteViews = new RemoteViews(context.getPackageName(), layoutRes);
        remoteViews.setTextViewText(R.id.notification_title, title);
        // Max 100 with progress 0 matches the percent scale of changeProgressStatus; false makes
        // the bar determinate.
        remoteViews.setProgressBar(R.id.notification_progress, 100, 0, false);
        remoteViews.setTextViewText(R.id.notification_text, "0%");
        // Ongoing stops the user from swiping it away while it shows progress; alert-once keeps
        // each progress update from alerting again.
        notification = newBuilder(iconRes, title).setOngoing(true).setOnlyAlertOnce(true).build();
        // Setting contentView directly replaces the builder's standard layout with the custom one.
        notification.contentView = remoteViews;
        manager.notify(notifyId, notification);
    }

    public void showDefaultNotification(int iconRes, String title, String content) {
        notification = newBuilder(iconRes, title).setContentText(content).setAutoCancel(true).build();
        manager.notify(notifyId, notification);
    }

    /**
     * 更新自定义布局的进度（0-100）
     */
    public void changeProgressStatus(int percent) {
        // The percent is passed unchanged against a max of 100: 45 draws the bar at 45 and the
        // text "45%". Values are not clamped.
        remoteViews.setProgressBar(R.id.notification_progress, 100, percent, false);
        remoteViews.setTextViewText(R.id.notification_text, percent + "%");
        // Posting the same object again under the same id is what makes the change show; changing
        // the RemoteViews alone does not.
        manager.notify(notifyId, notification);
    }

    /**
     * 更新文字，通知变为可点击清除
     */
    public void changeNotificationText(String text) {
        // Default notifications have no RemoteViews, so for them only the flags change.
        if (remoteViews != null) {
            remoteViews.setTextViewText(R.id.notification_text, text);
        }
        // Clearing the ongoing flag and adding auto-cancel lets the user swipe the notification
        // away, or have it removed when tapped.
        notification.flags &= ~Notification.FLAG_ONGOING_EVENT;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        manager.notify(notifyId, notification);
    }

    public void changeContentIntent(PendingIntent contentIntent) {
        // Replacing the intent on the built Notification changes what a tap opens without
        // rebuilding the notification.
        notification.contentIntent = contentIntent;
        manager.notify(notifyId, notification);
    }
}
