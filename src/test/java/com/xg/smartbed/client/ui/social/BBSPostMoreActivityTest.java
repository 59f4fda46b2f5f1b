/*
 * Creates ten parenting posts (userStatus "3"), opens the list screen and checks paging. The first
 * page shows ten rows, the first row opens the newest post's detail, and scrolling to the end
 * loads further pages until the screen stops requesting. The final row count must match all
 * parenting posts the server holds, and the footer then shows its no-more-data text.
 */
package com.xg.smartbed.client.ui.social;

import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.xg.smartbed.Http;
import com.xg.smartbed.R;
import com.xg.smartbed.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.xg.smartbed.client.ui.social.Forum.rows;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class BBSPostMoreActivityTest {

    @Test
    public void listsTheParentingPostsPageByPageAndATapOpensOne() {
        Session.login();
        int newest = 0;
        for (int i = 0; i < 10; i++) {
            // Keeps the id of the last post made, which is the newest.
            newest = Forum.post("育儿帖" + i, "userStatus", "3");
        }
        // Set before building the screen, so row clicks behave as on a touch screen.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true); // a phone's screen is in touch mode
        BBSPostMoreActivity more = Robolectric.buildActivity(BBSPostMoreActivity.class).setup().get();
        ListView list = more.listView;
        Http.await(() -> rows(list) == 10);
        list.getChildAt(0).performClick();
        // The first row is the newest post, so the list runs newest first, and the tap starts the
        // detail screen with that id.
        assertEquals("" + newest, Forum.started(more, BBSPostDetailActivity.class).getStringExtra("bbsPostId"));

        // Each scroll to the end asks for the next page; the loop waits for each load to finish
        // and stops once canRequest turns false.
        while (more.canRequest) {
            Forum.scrollToEnd(list, more);
            Http.await(() -> !more.isLoading);
        }
        assertEquals(Forum.check(Session.call("bbsPost/queryBbsPost", "userStatus", "3")).getAsJsonArray("data").size(), rows(list));
        assertEquals("没有更多数据了", Forum.text(more.footer, R.id.loadMoreText));
    }
}
