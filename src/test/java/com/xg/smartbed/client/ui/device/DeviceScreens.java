/*
 * Shared helpers for the device-screen tests. Server calls go through Session with the current
 * account's appCode put first, and a zero reply code is asserted. create, add and load set up
 * babies, devices and members and copy the baby's record into MySelfInfo. Other helpers open
 * screens with extras, click and read views, and inspect toasts, dialogs, broadcasts and results.
 * Several helpers idle the main looper so queued work runs before a value is read. Screens reading
 * the current baby need create or load to run first.
 */
package com.xg.smartbed.client.ui.device;

import android.app.*;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.*;

import com.base.common.db.model.MySelfInfo;
import com.base.common.network.JsonHelper;
import com.base.common.util.SharedPreferencesUtil;
import com.base.common.util.date.DateUtil;
import com.google.gson.*;
import com.xg.smartbed.*;
import com.xg.smartbed.client.bean.user.*;

import org.junit.Assert;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.io.*;
import java.nio.file.Files;
import java.net.*;
import java.time.Duration;
import java.util.*;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the device screens' tests. create logs an admin in and adds a baby with devices (1 bed, 2
 * mattress, 3 thermometer, 4 wet; onlyMark "kind-id"), current as SmartAssistantFragment makes it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class DeviceScreens extends Assert {

    /**
     * Logs a new account in and adds a baby with one device per listed kind, so create() adds a
     * bare baby.
     */
    public static int create(int... kinds) {
        Session.login();
        return add(kinds);
    }

    /**
     * Uses the account already logged in, so it can add a second baby to the same admin. onlyMark
     * is kind and baby ID, such as "2-7" for a mattress on baby 7.
     */
    public static int add(int... kinds) {
        int id = call("bBaby/addBBaby", "nickName", "小宝", "birthday", "2024-01-02", "sex", "1")
                .getAsJsonObject("data").getAsJsonObject("bBaby").get("bBabyId").getAsInt();
        for (int kind : kinds) {
            call("bBaby/addEquipment", "bBabyId", "" + id, "eTypeId", "" + kind, "onlyMark", kind + "-" + id);
        }
        load(id);
        return id;
    }

    /**
     * Registers a new number, looks up its user ID and invites it to the baby as the current
     * account.
     */
    public static String addMember(int bBabyId) {
        String id = Session.call("bBaby/queryUserByMobileNumber", "mobileNumber", Session.register())
                .getAsJsonObject("data").getAsJsonObject("sysUser").get("sysUserid").getAsString();
        call("bBaby/invitationBBabyBMember2", "bBabyId", "" + bBabyId, "memberId", id);
        return id;
    }

    /**
     * Wraps the equipment record as a reply's data, then makes it the current baby, its manager
     * and its ID.
     */
    public static BabyDeviceItem load(int bBabyId) {
        BabyDeviceItem item = JsonHelper.getData("{\"data\":" + equipment(bBabyId) + "}", BabyDeviceItemResult.class).getData();
        me().setCurrentBabyDevice(item);
        me().setCurrentBabyManageId("" + item.getbBaby().getManageId());
        me().setCurrentBabyId("" + bBabyId);
        return item;
    }

    public static MySelfInfo me() {
        return MySelfInfo.getInstance();
    }

    /**
     * Delegates to Http.await for conditions met by asynchronous server replies.
     */
    public static void await(BooleanSupplier done) {
        Http.await(done);
    }

    public static JsonObject equipment(int bBabyId) {
        return call("bBaby/queryEquipmentList", "bBabyId", "" + bBabyId).getAsJsonObject("data");
    }

    /**
     * keyValues alternate key and value. appCode is read per call, so after Session.login it is
     * the new account's. A nonzero code fails the test with the whole reply as the message.
     */
    public static JsonObject call(String tail, String... keyValues) {
        List<String> all = new ArrayList<>(List.of("appCode", me().getAppCode()));
        all.addAll(List.of(keyValues));
        JsonObject reply = Session.call(tail, all.toArray(new String[0]));
        assertEquals(reply.toString(), 0, reply.get("code").getAsInt());
        return reply;
    }

    /**
     * Extras alternate name and value, and each value must be Serializable. setup() takes the
     * screen through create, start and resume before it is returned.
     */
    public static <T extends Activity> T open(Class<T> screen, Object... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra((String) extras[i], (Serializable) extras[i + 1]);
        }
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    public static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /**
     * Searches the window's decor view, so views anywhere in the screen's window are found.
     */
    public static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    public static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    public static int shown(Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    /**
     * The code the screen passed to setResult, read from its shadow.
     */
    public static int result(Activity a) {
        return shadowOf(a).getResultCode();
    }

    /**
     * The most recent dialog shown, whichever screen opened it.
     */
    public static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    public static String today() {
        return DateUtil.getCurrentDate();
    }

    /**
     * Stores the string where the app reads saved preferences.
     */
    public static void pref(String key, String value) {
        SharedPreferencesUtil.getInstance(null).saveString(key, value);
    }

    /** A health log of this phone's, as TaskService writes it. */
    public static File log(File dir, String name, String lines) throws Exception {
        File f = new File(dir, name);
        Files.writeString(f.toPath(), lines);
        return f;
    }

    /**
     * Removes the intent from the shadow's queue, so a second call reads the next one.
     */
    public static String started(Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Scans broadcasts newest first and parses the "cmdData" extra of the latest one with this
     * action. It returns an empty object when that extra is absent, and null when no such
     * broadcast was sent.
     */
    public static JsonObject sent(String action) {
        List<Intent> all = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (action.equals(all.get(i).getAction())) {
                String data = all.get(i).getStringExtra("cmdData");
                return data == null ? new JsonObject() : JsonParser.parseString(data).getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * Idling runs the receivers that the broadcast queued on the main looper.
     */
    public static void service(Intent intent) {
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idles first so a toast posted from a callback is shown before it is read.
     */
    public static String toast() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Month is 1-based; the picker wants 0-based, so pickDate(2024, 3, 5) sets 2024, 2, 5. Idling
     * lets the date listener run.
     */
    public static void pickDate(int year, int month, int day) {
        DatePickerDialog d = (DatePickerDialog) dialog();
        d.updateDate(year, month - 1, day);
        d.getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Advances 100 ms so the list lays out its children. i counts child views on screen, not
     * adapter positions.
     */
    public static View row(AbsListView list, int i) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return list.getChildAt(i);
    }

    /**
     * Puts the text at bucket/key on the test server; any reply but 200 fails.
     */
    public static void upload(String bucket, String key, String text) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(Session.server().baseUrl() + "/" + bucket + "/" + key).openConnection();
        c.setRequestMethod("PUT");
        c.setDoOutput(true);
        c.getOutputStream().write(text.getBytes("UTF-8"));
        if (c.getResponseCode() != 200) {
            throw new IllegalStateException("upload " + c.getResponseCode());
        }
    }
}
