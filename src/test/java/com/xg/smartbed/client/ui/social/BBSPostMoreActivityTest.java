package com.xg.smartbed.client.ui.social;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.base.common.ui.common.pulltorefresh.PullToRefreshListView;
import com.xg.smartbed.Http;
import com.xg.smartbed.R;
import com.xg.smartbed.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BBSPostMoreActivityTest {

    private static int rows(ListView list) {
        return list.getCount() - list.getFooterViewsCount();
    }

    @Test
    public void listsTheParentingPostsPageByPageAndATapOpensOne() {
        Session.login();
        int newest = 0;
        for (int i = 0; i < 10; i++) {
            newest = Forum.post("育儿帖" + i, "userStatus", "3");
        }
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true); // a phone's screen is in touch mode
        BBSPostMoreActivity more = Robolectric.buildActivity(BBSPostMoreActivity.class).setup().get();
        ListView list = ((PullToRefreshListView) more.findViewById(R.id.listview)).getRefreshableView();
        Http.await(() -> rows(list) == 10);

        list.getChildAt(0).performClick();
        Intent next = shadowOf(more).getNextStartedActivity();
        assertEquals(BBSPostDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("" + newest, next.getStringExtra("bbsPostId"));

        while (more.canRequest) {
            Forum.scrollToEnd(list, more);
            Http.await(() -> !more.isLoading);
        }
        int all = Forum.check(Session.call("bbsPost/queryBbsPost", "userStatus", "3")).getAsJsonArray("data").size();
        assertEquals(all, rows(list));
        assertEquals("没有更多数据了", ((TextView) more.footer.findViewById(R.id.loadMoreText)).getText().toString());
    }
}
