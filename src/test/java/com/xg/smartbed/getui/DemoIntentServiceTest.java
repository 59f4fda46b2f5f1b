/*
 * Pushes payloads through PushManager.pushPayload once MainActivity is running and checks the
 * app's response. A msgType 2 body alert must post a notification that opens MainActivity. A
 * msgType 1 baby change must post its text and broadcast ACTION_BABY_INFO_SYNC. Nothing may show
 * when logged out, for non-JSON text, or without msgType.
 */
package com.xg.smartbed.getui;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.igexin.sdk.PushManager;
import com.xg.smartbed.Session;
import com.xg.smartbed.client.bean.pushmsg.PayLoad;
import com.xg.smartbed.client.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DemoIntentServiceTest {

    /**
     * Body alert for baby 7 named 豆豆; its text must come out as 宝宝豆豆呼吸暂停 under the title 宝宝报警.
     */
    static final String BODY = "{\"babyId\":7,\"babyName\":\"豆豆\",\"msgType\":\"2\",\"bodyInfo\":{\"action\":\"3.3\"}}";

    /**
     * MainActivity is started and the looper idled before any payload is pushed; the notification
     * manager's shadow is returned for the checks.
     */
    private ShadowNotificationManager startApp() {
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @Test
    public void aBodyAlertRaisesANotificationThatOpensTheApp() {
        Session.login();
        ShadowNotificationManager notes = startApp();
        // The call must report true; the other tests do not check this result.
        assertTrue(PushManager.pushPayload(BODY));

        Notification n = notes.getAllNotifications().get(0);
        assertEquals("宝宝报警", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("宝宝豆豆呼吸暂停", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(MainActivity.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void aBabyChangeIsNotifiedAndBroadcastForSync() {
        Session.login();
        ShadowNotificationManager notes = startApp();
        // A msgType 1 payload with a baby block; the notice must name both the baby and the mobile
        // taken from it.
        PushManager.pushPayload("{\"babyId\":7,\"babyName\":\"豆豆\",\"msgType\":\"1\","
                + "\"baby\":{\"action\":\"3.1\",\"mobile\":\"13800000000\"}}");

        assertEquals("豆豆的管理员添加了成员13800000000",
                notes.getAllNotifications().get(0).extras.getString(Notification.EXTRA_TEXT));
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The sync broadcast is found by action, not by place. Its data extra must be a PayLoad
        // with babyId 7.
        Intent sync = sent.stream().filter(i -> "ACTION_BABY_INFO_SYNC".equals(i.getAction())).findFirst().get();
        assertEquals(7, ((PayLoad) sync.getSerializableExtra("data")).getBabyId());
    }

    @Test
    public void nothingIsShownLoggedOutOrForAPayloadWithoutType() {
        // The first payload is pushed before login and the next two after it, so the zero count
        // covers the logged-out case and both bad payloads.
        ShadowNotificationManager notes = startApp();
        PushManager.pushPayload(BODY);
        Session.login();
        PushManager.pushPayload("not json");
        PushManager.pushPayload("{\"babyId\":7,\"babyName\":\"豆豆\"}");
        assertEquals(0, notes.size());
    }
}
