package com.igexin.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import com.igexin.sdk.message.FeedbackCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Stand-in for the Getui push SDK's PushManager (no push server here). initialize registers the
 * app's push service, registerPushIntentService creates the app's GTIntentService; once both are
 * known the service gets its process id, a client id (made once per install and kept in the app's
 * preferences) and the online state on the main thread. {@link #pushPayload(String)} is how a run or
 * a test pushes a message: it hands the payload to the service's onReceiveMessageData, as a
 * transmission message from the server would arrive. sendFeedbackMessage answers with a feedback
 * command result (action 10006).
 */
public class PushManager {
    static final String APPID = "getui-stand-in";

    private static final PushManager instance = new PushManager();

    private Context context;
    private Class<?> pushService;
    private GTIntentService intentService;
    private int taskCounter;

    public static PushManager getInstance() {
        return instance;
    }

    public void initialize(Context context, Class<?> userPushService) {
        this.context = context.getApplicationContext();
        this.pushService = userPushService;
        start();
    }

    public void registerPushIntentService(Context context, Class<?> userIntentService) {
        this.context = context.getApplicationContext();
        try {
            GTIntentService service = (GTIntentService) userIntentService.getDeclaredConstructor().newInstance();
            service.attach(this.context);
            intentService = service;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("cannot create " + userIntentService, e);
        }
        start();
    }

    private void start() {
        if (pushService == null || intentService == null) {
            return;
        }
        final GTIntentService service = intentService;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                service.onReceiveServicePid(context, Process.myPid());
                service.onReceiveClientId(context, clientId());
                service.onReceiveOnlineState(context, true);
            }
        });
    }

    private String clientId() {
        SharedPreferences preferences = context.getSharedPreferences("getui_stand_in", Context.MODE_PRIVATE);
        String cid = preferences.getString("cid", null);
        if (cid == null) {
            cid = UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString("cid", cid).commit();
        }
        return cid;
    }

    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        final GTIntentService service = intentService;
        if (service == null) {
            return false;
        }
        final FeedbackCmdMessage result = new FeedbackCmdMessage(APPID, taskId, String.valueOf(actionId), "0",
                System.currentTimeMillis(), clientId());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                service.onReceiveCommandResult(PushManager.this.context, result);
            }
        });
        return true;
    }

    /**
     * Delivers a transmission message with this payload (UTF-8 text, e.g. JSON) to the registered
     * GTIntentService, on the calling thread. Returns false when no intent service is registered yet.
     */
    public static boolean pushPayload(String payload) {
        PushManager manager = instance;
        GTIntentService service = manager.intentService;
        if (service == null) {
            return false;
        }
        String taskId = "task-" + (++manager.taskCounter);
        GTTransmitMessage msg = new GTTransmitMessage(APPID, taskId, UUID.randomUUID().toString(),
                payload.getBytes(StandardCharsets.UTF_8), manager.context.getPackageName(), manager.clientId());
        service.onReceiveMessageData(manager.context, msg);
        return true;
    }
}
