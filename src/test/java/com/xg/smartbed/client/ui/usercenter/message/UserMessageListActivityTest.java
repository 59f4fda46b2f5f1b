/*
 * Checks that the activity list shows what the message centre hands it. The centre is opened and
 * its activities awaited, then the header is tapped. The intent it started is replayed into a new
 * list activity, whose single row must carry the same title the centre shows.
 */
package com.xg.smartbed.client.ui.usercenter.message;

import android.widget.TextView;

import com.xg.smartbed.Http;
import com.xg.smartbed.R;
import com.xg.smartbed.Session;
import com.xg.smartbed.client.ui.usercenter.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserMessageListActivityTest {

    @Test
    public void listsTheActivitiesHandedOnByTheMessageCentre() {
        Session.login();
        UserMessageActivity centre = Ui.open(UserMessageActivity.class);
        // The tap waits until the centre's activity data has arrived, since the list is built from
        // the intent this tap starts.
        Http.await(() -> centre.userMessageActs != null);
        Ui.tap(centre, R.id.rl_activity);
        // Building the list from the captured intent gives it the centre's extras, as a real start
        // would.
        UserMessageListActivity a = Robolectric.buildActivity(UserMessageListActivity.class,
                shadowOf(centre).getNextStartedActivity()).setup().get();

        assertEquals(1, a.adapter.getCount());
        TextView title = a.adapter.getView(0, null, a.message_list).findViewById(R.id.text_message_title);
        assertEquals("六一亲子活动", title.getText().toString());
    }
}
