/*
 * Drives the add-status screen in a Robolectric activity against a live server session. There is
 * one test per form chosen by the "selectId" extra (0 preparing, 1 pregnancy, 2 parenting), plus
 * tests of the refusals. Each test logs in or starts the server, opens the screen through add,
 * fills fields with pick and type, taps confirm, then reads the result back from the server
 * through stored. The edit-screen test imports the static helpers open, pick, stored and toast, so
 * their behaviour is shared by both. pick and toast idle the main looper, so callbacks and toasts
 * posted there run before any assertion.
 */
package com.xg.smartbed.client.ui.homepage.userstatus;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.base.common.db.model.MySelfInfo;
import com.google.gson.JsonObject;
import com.xg.smartbed.Http;
import com.xg.smartbed.R;
import com.xg.smartbed.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserStatusAddActivityTest {

    static Activity open(Class<? extends Activity> screen, Intent extras) {
        // setClass points the caller's intent, with its extras, at the given activity, and setup
        // runs it through create, start and resume so its views can be found at once.
        return Robolectric.buildActivity(screen, extras.setClass(RuntimeEnvironment.getApplication(), screen))
                .setup().get();
    }

    private static UserStatusAddActivity add(int selectId) {
        return (UserStatusAddActivity) open(UserStatusAddActivity.class, new Intent().putExtra("selectId", selectId));
    }

    /** Taps a date field and picks the date in the picker it opens. */
    static void pick(Activity a, int field, LocalDate date) {
        a.findViewById(field).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at 0 while LocalDate months start at 1, so 2018-03-01 becomes
        // updateDate(2018, 2, 1).
        picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the positive button posted to the main looper, so the field text and any toast
        // are in place when pick returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void type(Activity a, int field, String text) {
        ((EditText) a.findViewById(field)).setText(text);
    }

    static String toast() {
        // Idles first so a toast posted on the main looper has been shown; the latest toast's text
        // is null if none was shown.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /** What the server now holds for the logged-in user. */
    static JsonObject stored() {
        MySelfInfo me = MySelfInfo.getInstance();
        // Reads the user's ids from MySelfInfo, so this only makes sense after Session.login; it
        // returns the "data" object of the reply.
        return Session.call("user/queryUserByUserId", "appCode", me.getAppCode(), "userId", me.getUserId())
                .getAsJsonObject("data");
    }

    private static void confirmAndAwaitOk(Activity a) {
        a.findViewById(R.id.btn_confirm).performClick();
        // The screen finishes after the server accepts the form, and waiting for that keeps the
        // result-code check from running ahead of the request.
        Http.await(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    @Test
    public void preparingFormAddsThePreparingStatus() {
        Session.login();
        UserStatusAddActivity a = add(0);
        pick(a, R.id.text_date_beiyun_value, LocalDate.of(2018, 3, 1));
        pick(a, R.id.text_date_beiyun_end_value, LocalDate.of(2018, 3, 6));
        type(a, R.id.et_date, "28");
        confirmAndAwaitOk(a);

        // The preparing form reports an update while the pregnancy form reports an add, so each
        // test checks its own message.
        assertEquals("状态更新成功", toast());
        JsonObject p = stored().getAsJsonObject("preparePregnant");
        assertEquals("2018-03-01", p.get("falseDate").getAsString());
        assertEquals("2018-03-06", p.get("falseEndDate").getAsString());
        assertEquals("28", p.get("falseCycle").getAsString());
    }

    @Test
    public void pregnancyFormAddsThePregnancy() {
        Session.login();
        UserStatusAddActivity a = add(1);
        // Chosen relative to today because the pregnancy form refuses dates before today, as the
        // last refusal check shows.
        LocalDate due = LocalDate.now().plusDays(100);
        pick(a, R.id.text_date_value, due);
        type(a, R.id.et_week, "26");
        confirmAndAwaitOk(a);

        assertEquals("状态添加成功", toast());
        JsonObject p = stored().getAsJsonObject("isPregnant");
        assertEquals(due.toString(), p.get("dueCycle").getAsString());
        // The stored key is spelled pregnantDycle; it holds the typed week count.
        assertEquals("26", p.get("pregnantDycle").getAsString());
    }

    @Test
    public void parentingFormAddsABaby() {
        Session.login();
        UserStatusAddActivity a = add(2);
        // The female and caesarean choices are read back below as babySex 2 and babyProduction 2.
        a.findViewById(R.id.radio_female).performClick();
        a.findViewById(R.id.radio_caesarean).performClick();
        type(a, R.id.et_baby_nickname, "乐乐");
        type(a, R.id.et_baby_gestation, "39");
        pick(a, R.id.text_date_value, LocalDate.of(2018, 1, 2));
        confirmAndAwaitOk(a);

        JsonObject baby = stored().getAsJsonArray("baByArray").get(0).getAsJsonObject();
        assertEquals("乐乐", baby.get("babyName").getAsString());
        assertEquals("2018-01-02", baby.get("babyBirthday").getAsString());
        assertEquals(2, baby.get("babySex").getAsInt());
        assertEquals(2, baby.get("babyProduction").getAsInt());
        assertEquals("39", baby.get("gestation").getAsString());
    }

    @Test
    public void formsRefuseMissingOrWrongValues() {
        Session.login();
        UserStatusAddActivity a = add(0);
        // Confirm starts disabled and turns on once a field has text, so the click below reaches
        // the check that both dates are still empty.
        assertFalse(a.findViewById(R.id.btn_confirm).isEnabled());
        type(a, R.id.et_date, "28");
        assertTrue(a.findViewById(R.id.btn_confirm).isEnabled());
        a.findViewById(R.id.btn_confirm).performClick();
        assertEquals("数据不能为空", toast());
        // The end date is picked before the start date (6 March, then 1 March) to reach the order
        // check.
        pick(a, R.id.text_date_beiyun_value, LocalDate.of(2018, 3, 6));
        pick(a, R.id.text_date_beiyun_end_value, LocalDate.of(2018, 3, 1));
        a.findViewById(R.id.btn_confirm).performClick();
        assertEquals("结束时间必须大于开始时间", toast());

        a = add(1);
        // Yesterday is refused as soon as it is picked: the toast appears and the field stays
        // empty, without waiting for confirm.
        pick(a, R.id.text_date_value, LocalDate.now().minusDays(1));
        assertEquals("时间不能小于当前日期", toast());
        assertEquals("", ((TextView) a.findViewById(R.id.text_date_value)).getText().toString());
        // None of the refused forms sent anything, so this user has no preparing status stored.
        assertFalse(stored().has("preparePregnant"));
    }

    @Test
    public void refusedBabyShowsTheServersMessage() {
        // Starts the server without a session, so the add request is refused with the login
        // message.
        Session.server(); // not logged in: the server refuses
        UserStatusAddActivity a = add(2);
        type(a, R.id.et_baby_nickname, "乐乐");
        type(a, R.id.et_baby_gestation, "39");
        pick(a, R.id.text_date_value, LocalDate.of(2018, 1, 2));
        a.findViewById(R.id.btn_confirm).performClick();
        // The screen stays open on refusal, so the wait is for the toast instead of for finishing.
        Http.await(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }
}
