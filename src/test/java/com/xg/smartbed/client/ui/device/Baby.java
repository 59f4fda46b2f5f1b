package com.xg.smartbed.client.ui.device;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.base.common.db.model.MySelfInfo;
import com.base.common.network.JsonHelper;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.xg.smartbed.Session;
import com.xg.smartbed.client.bean.user.BabyDeviceItem;
import com.xg.smartbed.client.bean.user.BabyDeviceItemResult;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** The device screens' setup: a baby on the stand-in server, made current as SmartAssistantFragment does. */
public final class Baby {

    private Baby() {
    }

    /** Logs a new admin in and adds a baby with the given device kinds (1 bed, 2 mattress, 3 thermometer, 4 wet). */
    public static BabyDeviceItem create(int... kinds) {
        Session.login();
        return add(kinds);
    }

    /** Adds a baby of the logged-in user with the given device kinds and makes it current. */
    public static BabyDeviceItem add(int... kinds) {
        int id = call("bBaby/addBBaby", "nickName", "小宝", "birthday", "2024-01-02", "sex", "1")
                .getAsJsonObject("data").getAsJsonObject("bBaby").get("bBabyId").getAsInt();
        for (int kind : kinds) {
            call("bBaby/addEquipment", "bBabyId", "" + id, "eTypeId", "" + kind, "onlyMark", kind + "-" + id);
        }
        return load(id);
    }

    /** Registers an account and has the current admin add it to the baby; returns its sysUserid. */
    public static String addMember(int bBabyId) {
        String mobile = Session.register();
        String id = Session.call("bBaby/queryUserByMobileNumber", "mobileNumber", mobile).getAsJsonObject("data")
                .getAsJsonObject("sysUser").get("sysUserid").getAsString();
        call("bBaby/invitationBBabyBMember2", "bBabyId", "" + bBabyId, "memberId", id);
        return id;
    }

    /** The baby's device list from the server, made the current one (SmartAssistantFragment.handleBabyDeviceList). */
    public static BabyDeviceItem load(int bBabyId) {
        BabyDeviceItem item = JsonHelper.getData(call("bBaby/queryEquipmentList", "bBabyId", "" + bBabyId).toString(),
                BabyDeviceItemResult.class).getData();
        MySelfInfo me = MySelfInfo.getInstance();
        me.setCurrentBabyDevice(item);
        me.setCurrentBabyManageId("" + item.getbBaby().getManageId());
        me.setCurrentBabyId("" + bBabyId);
        return item;
    }

    /** A call to the server as the logged-in user. */
    public static JsonObject call(String tail, String... keyValues) {
        String[] all = new String[keyValues.length + 2];
        all[0] = "appCode";
        all[1] = MySelfInfo.getInstance().getAppCode();
        System.arraycopy(keyValues, 0, all, 2, keyValues.length);
        JsonObject reply = Session.call(tail, all);
        if (reply.get("code").getAsInt() != 0) {
            throw new IllegalStateException(reply.toString());
        }
        return reply;
    }

    /** The cmdData of the last broadcast with that action, or null. */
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

    /** The latest toast, once the main looper has shown what was posted (ToastAlert posts). */
    public static String toast() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /** Taps a date in the latest date picker (month 1-12) and lets its listener run. */
    public static void pickDate(int year, int month, int day) {
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        d.updateDate(year, month - 1, day);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Row i of a list, once a frame has laid the rows out. */
    public static View row(AbsListView list, int i) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return list.getChildAt(i);
    }

    /** Puts a file on the stand-in storage server (as TaskService uploads the day's health files). */
    public static void upload(String bucket, String key, String text) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(Session.server().baseUrl() + "/" + bucket + "/" + key).openConnection();
            c.setRequestMethod("PUT");
            c.setDoOutput(true);
            c.getOutputStream().write(text.getBytes(StandardCharsets.UTF_8));
            if (c.getResponseCode() != 200) {
                throw new IllegalStateException("upload: " + c.getResponseCode());
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
