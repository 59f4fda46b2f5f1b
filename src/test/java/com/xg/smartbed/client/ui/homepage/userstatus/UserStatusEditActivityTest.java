/*
 * Drives the edit-status screen for each of the three forms, starting from a status the test first
 * writes through updateUserStatus and reads back with stored. The stored JSON is turned into the
 * bean the screen expects and passed in "data" together with "selectId", as edit does. Each field
 * change is saved by its own server call while the screen stays open, so the tests wait on the
 * screen text or on the server copy before asserting. Each test ends by deleting the status, which
 * finishes the screen with RESULT_OK and a deletion toast.
 */
package com.xg.smartbed.client.ui.homepage.userstatus;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.base.common.db.model.MySelfInfo;
import com.base.common.network.JsonHelper;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.xg.smartbed.Http;
import com.xg.smartbed.R;
import com.xg.smartbed.Session;
import com.xg.smartbed.client.bean.user.BabyInfoItem;
import com.xg.smartbed.client.bean.user.PregnantItem;
import com.xg.smartbed.client.bean.user.PreparePregnantItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.Serializable;
import java.time.LocalDate;

import static com.xg.smartbed.client.ui.homepage.userstatus.UserStatusAddActivityTest.open;
import static com.xg.smartbed.client.ui.homepage.userstatus.UserStatusAddActivityTest.pick;
import static com.xg.smartbed.client.ui.homepage.userstatus.UserStatusAddActivityTest.stored;
import static com.xg.smartbed.client.ui.homepage.userstatus.UserStatusAddActivityTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserStatusEditActivityTest {

    /** Opens the editor as the home tab does: the status in "data", its form in "selectId". */
    private static Activity edit(int selectId, Serializable data) {
        return open(UserStatusEditActivity.class, new Intent().putExtra("selectId", selectId).putExtra("data", data));
    }

    private static String appCode() {
        return MySelfInfo.getInstance().getAppCode();
    }

    /** Taps a row and saves the text typed into the input dialog it opens. */
    private static void input(Activity a, int row, String text) {
        a.findViewById(row).performClick();
        // The row opens a text dialog; its left button is the one that saves what was typed into
        // edit_content.
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.edit_content)).setText(text);
        d.findViewById(R.id.dialogLeftBtn).performClick();
    }

    private static void awaitText(Activity a, int id, String text) {
        // Polls rather than checking once, since the saved value reaches the row asynchronously.
        Http.await(() -> text.equals(((TextView) a.findViewById(id)).getText().toString()));
    }

    private static void deleteAndAwaitOk(Activity a, int button) {
        a.findViewById(button).performClick();
        // Deleting finishes the screen, and the result code and toast are only checked after that.
        Http.await(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("状态删除成功", toast());
    }

    @Test
    public void preparingEditorChangesTheCycleAndStartAndDeletes() {
        Session.login();
        // userStatus "1" with the preparing fields seeds the status the editor then opens on; the
        // same call with "2" and "3" seeds the other forms below.
        Session.call("user/updateUserStatus", "appCode", appCode(), "userStatus", "1", "falseDate", "2018-03-01",
                "falseEndDate", "2018-03-06", "falseCycle", "28");
        // The stored object is converted to PreparePregnantItem, the bean this form reads from
        // "data".
        Activity a = edit(0, JsonHelper.getData(stored().get("preparePregnant").toString(), PreparePregnantItem.class));
        // The cycle is shown with a day suffix, so 28 reads as "28天".
        assertEquals("28天", ((TextView) a.findViewById(R.id.text_preparepregnant_week)).getText().toString());

        // Each edit is saved by itself, with no confirm step before the date change that follows.
        input(a, R.id.rl_preparepregnant_week, "30");
        awaitText(a, R.id.text_preparepregnant_week, "30天");
        pick(a, R.id.text_preparepregnant_date_start, LocalDate.of(2018, 3, 2));
        Http.await(() -> stored().getAsJsonObject("preparePregnant").get("falseDate").getAsString().equals("2018-03-02"));
        // Checks that the server kept the earlier cycle edit after the later date change.
        assertEquals("30", stored().getAsJsonObject("preparePregnant").get("falseCycle").getAsString());
        // The edits have already set RESULT_OK before anything is deleted.
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());

        // This form's delete button is btn_delete; the other two forms delete through btn_confirm.
        deleteAndAwaitOk(a, R.id.btn_delete);
        assertFalse(stored().has("preparePregnant"));
    }

    @Test
    public void pregnancyEditorChangesTheWeekAndDueDateAndDeletes() {
        Session.login();
        // The week is written as pregnantCycle but read back as pregnantDycle; the due date is 100
        // days ahead so the form accepts it.
        Session.call("user/updateUserStatus", "appCode", appCode(), "userStatus", "2", "pregnantCycle", "20",
                "dueCycle", LocalDate.now().plusDays(100).toString());
        Activity a = edit(1, JsonHelper.getData(stored().get("isPregnant").toString(), PregnantItem.class));
        assertEquals("20周", ((TextView) a.findViewById(R.id.text_pregnant_week)).getText().toString());

        input(a, R.id.rl_baby_pregnant_week, "21");
        awaitText(a, R.id.text_pregnant_week, "21周");
        LocalDate due = LocalDate.now().plusDays(90);
        // Here the date row itself opens the picker, and the new due date, 90 days ahead, stays
        // after today.
        pick(a, R.id.rl_baby_due_birthday, due);
        Http.await(() -> stored().getAsJsonObject("isPregnant").get("dueCycle").getAsString().equals(due.toString()));
        assertEquals("21", stored().getAsJsonObject("isPregnant").get("pregnantDycle").getAsString());

        deleteAndAwaitOk(a, R.id.btn_confirm);
        assertFalse(stored().has("isPregnant"));
    }

    @Test
    public void babyEditorChangesThatBabyAndDeletesIt() {
        Session.login();
        // Two babies are added for the same user, and the later one lands second in baByArray, as
        // the name checks below show.
        for (String name : new String[] {"大宝", "二宝"}) {
            Session.call("user/updateUserStatus", "appCode", appCode(), "userStatus", "3", "name", name,
                    "birthday", "2018-01-01", "sex", "1", "gestation", "39", "production", "1");
        }
        // The first entry is edited, so the checks below show that only that baby changes while
        // the second keeps its name.
        JsonObject first = stored().getAsJsonArray("baByArray").get(0).getAsJsonObject(); // not the current baby
        Activity a = edit(2, JsonHelper.getData(first.toString(), BabyInfoItem.class));
        // Gestation is shown with a week suffix, so 39 reads as "39周".
        assertEquals("39周", ((TextView) a.findViewById(R.id.text_baby_gestation)).getText().toString());

        input(a, R.id.rl_baby_nickname, "老大");
        awaitText(a, R.id.text_baby_nickname, "老大");
        a.findViewById(R.id.rl_baby_sex).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        Http.await(() -> stored().getAsJsonArray("baByArray").get(0).getAsJsonObject().get("babySex").getAsInt() == 2);
        JsonArray babies = stored().getAsJsonArray("baByArray");
        assertEquals("老大", babies.get(0).getAsJsonObject().get("babyName").getAsString());
        assertEquals("二宝", babies.get(1).getAsJsonObject().get("babyName").getAsString());

        // Deleting removes only the edited baby: the array shrinks from 2 to 1 and the survivor is
        // the second one.
        deleteAndAwaitOk(a, R.id.btn_confirm);
        babies = stored().getAsJsonArray("baByArray");
        assertEquals(1, babies.size());
        assertEquals("二宝", babies.get(0).getAsJsonObject().get("babyName").getAsString());
    }
}
