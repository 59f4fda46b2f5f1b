package com.xg.smartbed;

import com.base.common.network.HostSetting;
import com.base.common.util.MD5Util;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.xg.smartbed.client.ui.usercenter.UserLoginActivity;
import com.xg.smartbed.stubserver.StubServer;

import android.widget.EditText;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The stand-in server for the tests (one per test JVM, the app pointed at it through the
 * smartbed.server setting) and a logged-in account, made as a user would: registered on the
 * server, then logged in through UserLoginActivity.
 */
public final class Session {

    public static final String PASSWORD = "secret1";
    private static final AtomicInteger next = new AtomicInteger((int) (System.nanoTime() % 1000000));
    private static StubServer server;

    private Session() {
    }

    public static synchronized StubServer server() {
        if (server == null) {
            server = StubServer.start(0);
        }
        System.setProperty(HostSetting.PROPERTY, server.baseUrl());
        return server;
    }

    public static String newMobile() {
        return String.format("139%08d", next.incrementAndGet() % 100000000);
    }

    /** POSTs a form to the server's API and returns its JSON reply. */
    public static JsonObject call(String tail, String... keyValues) {
        try {
            StringBuilder form = new StringBuilder();
            for (int i = 0; i < keyValues.length; i += 2) {
                form.append(i == 0 ? "" : "&").append(keyValues[i]).append('=')
                        .append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
            }
            HttpURLConnection c = (HttpURLConnection) new URL(server().baseUrl() + "/app/" + tail).openConnection();
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = c.getInputStream()) {
                return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Registers a new account on the server (as UserRegistActivity does) and returns its mobile. */
    public static String register() {
        String mobile = newMobile();
        call("user/genVericode", "mobileNumber", mobile);
        JsonObject reply = call("user/register", "account", mobile,
                "userPassword", MD5Util.md5(PASSWORD).toUpperCase(), "mobileNumberCode", server().smsCode(mobile));
        if (reply.get("code").getAsInt() != 0) {
            throw new IllegalStateException(reply.toString());
        }
        return mobile;
    }

    /** Registers a new account and logs it in through the app's login screen; returns its mobile. */
    public static String login() {
        String mobile = register();
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_user_name)).setText(mobile);
        ((EditText) login.findViewById(R.id.et_user_pwd)).setText(PASSWORD);
        login.findViewById(R.id.account_login).performClick();
        Http.await(login::isFinishing);
        return mobile;
    }
}
