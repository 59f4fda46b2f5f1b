/*
 * Builds one notice on the server and checks the message centre shows it. A baby is added under
 * the logged-in app code and a body event is reported for it. The screen must then hold two rows
 * with that notice first and show the activity header. Tapping the header must start the activity
 * list.
 */
package com.xg.smartbed.client.ui.usercenter.message;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.xg.smartbed.Http;
import com.xg.smartbed.R;
import com.xg.smartbed.Session;
import com.xg.smartbed.client.ui.usercenter.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserMessageActivityTest {

    @Test
    public void showsTheActivityHeaderAndMyNoticesAndOpensAllActivities() {
        Session.login();
        // The new baby's id is read from data.bBaby.bBabyId so the event below can name that baby.
        int baby = Session.call("bBaby/addBBaby", "appCode", Ui.appCode(), "nickName", "豆豆")
                .getAsJsonObject("data").getAsJsonObject("bBaby").get("bBabyId").getAsInt();
        Session.call("equipamentEception/appear", "dataSource",
                "{\"msgType\":\"2\",\"babyId\":" + baby + ",\"bodyInfo\":{\"action\":\"3.3\"}}");
        UserMessageActivity a = Ui.open(UserMessageActivity.class);
        // The adapter fills asynchronously; row 0 is read only after it holds both rows.
        Http.await(() -> a.adapter.getCount() == 2);

        assertEquals("六一亲子活动", Ui.text(a, R.id.text_activity_title));
        View row = a.adapter.getView(0, null, a.listView);
        // The row text must combine the baby's nickname 豆豆 with the alert wording.
        assertEquals("宝宝豆豆呼吸暂停", ((TextView) row.findViewById(R.id.text_message_content)).getText().toString());
        Ui.tap(a, R.id.rl_activity);
        Intent list = shadowOf(a).getNextStartedActivity();
        assertEquals(UserMessageListActivity.class.getName(), list.getComponent().getClassName());
    }
}
