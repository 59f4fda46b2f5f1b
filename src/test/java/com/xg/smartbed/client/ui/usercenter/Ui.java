/*
 * Static helpers the user-centre tests use to act as a user. They fully set up activities, type
 * into and tap views by id, read text, and wait for toasts. They also read what an activity
 * started and call the server as the logged-in account. `post` and `serverUser` take the app code
 * from the cached `MySelfInfo`, so they only make sense after `Session.login()`.
 */
package com.xg.smartbed.client.ui.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.xg.smartbed.Http;
import com.xg.smartbed.Session;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/** Typing, tapping and waiting as a user does on the user-centre screens. */
public final class Ui {

    private Ui() {
    }

    public static <T extends Activity> T open(Class<T> screen) {
        // `setup()` takes the activity through creation up to resumed, so its views exist and its
        // start-up requests have been sent.
        return Robolectric.buildActivity(screen).setup().get();
    }

    public static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    public static void toast(String text) {
        // Only the latest toast is compared. A toast with this text that is already showing ends
        // the wait at once.
        Http.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    public static String started(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        // Robolectric hands each started intent out once, so repeated calls walk through the
        // starts in order. The result is null when there are none left.
        return i == null ? null : i.getComponent().getClassName();
    }

    public static String appCode() {
        return com.base.common.db.model.MySelfInfo.getInstance().getAppCode();
    }

    /** A post by the logged-in user, made on the server; returns its id. */
    public static int post(String title) {
        // The content is the title itself. The new id is read from "data"."bbsPostid".
        return Session.call("bbsPost/addeBbsPost", "appCode", appCode(), "title", title, "content", title)
                .getAsJsonObject("data").get("bbsPostid").getAsInt();
    }

    /** The account's sysUser as the server now holds it. */
    public static JsonObject serverUser() {
        // The account record is nested at "data"."sysUser" of the lookup by app code.
        return Session.call("user/queryUserByAppCode", "appCode", appCode()).getAsJsonObject("data").getAsJsonObject("sysUser");
    }
}
