/*
 * Drives the community tab in isolation. It adds the fragment to a bare activity and posts on the
 * server through `Forum`. It then waits on the fragment's own fields (`listView`, `canRequest`,
 * `isLoading`, `footer`) to check that the list pages, refreshes and routes taps. `open()` must
 * run before any of those fields are read, because it is what creates the fragment and its views.
 */
package com.xg.smartbed.client.ui.social;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.base.common.ui.common.pulltorefresh.PullToRefreshListView;
import com.xg.smartbed.Http;
import com.xg.smartbed.R;
import com.xg.smartbed.Session;
import com.xg.smartbed.client.bean.bbs.BBSPostListItem;
import com.xg.smartbed.client.ui.usercenter.UserLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.xg.smartbed.client.ui.social.Forum.rows;
import static com.xg.smartbed.client.ui.social.Forum.text;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CommunityFragmentTest {

    /**
     * Set by `open()`. The `started` checks use it, because the fragment starts the next screen
     * from this activity.
     */
    private FragmentActivity host;
    private CommunityFragment fragment;

    /** The community tab, shown in an activity of its own. */
    private ListView open() {
        // Runs before the fragment exists, so whatever server set-up it does is in place before
        // the fragment's first request. Tests that log in call `Session.login()` before `open()`.
        Session.server();
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true); // a phone's screen is in touch mode
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        fragment = new CommunityFragment();
        // `commitNow` builds the fragment's view at once, so `fragment.listView` is no longer
        // unset when it is returned on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment.listView;
    }

    @Test
    public void listsThePostsNewestFirstAndATapOpensThePost() {
        Session.login();
        // The nano-time suffix makes the title unique, so row 0 can only match this post and not
        // one left by an earlier run.
        String title = "社区帖子" + System.nanoTime();
        int id = Forum.post(title);
        ListView list = open();
        Http.await(() -> rows(list) > 0);

        // The post was made just now, so with newest-first order it must be the first child.
        assertEquals(title, text(list.getChildAt(0), R.id.text_article_title));
        list.getChildAt(0).performClick();
        assertEquals("" + id, Forum.started(host, BBSPostDetailActivity.class).getStringExtra("bbsPostId"));
    }

    @Test
    public void scrollingLoadsTheNextPagesUntilNoMoreAndPullingGoesBackToPageOne() {
        Session.login();
        // Eleven posts is more than the ten-row page awaited below, so at least one further page
        // has to load. Posts already on the server only add rounds to the loop.
        for (int i = 0; i < 11; i++) {
            Forum.post("翻页" + i);
        }
        ListView list = open();
        Http.await(() -> rows(list) == 10);
        while (fragment.canRequest) {
            int before = rows(list);
            Forum.scrollToEnd(list, fragment);
            // Each round waits for the load to end and for either more rows or the end of paging.
            // The last round adds nothing, so without `!canRequest` it would never be satisfied.
            Http.await(() -> !fragment.isLoading && (rows(list) > before || !fragment.canRequest));
        }
        // The server's unpaged query for type "101" gives the total that paging must reach.
        assertEquals(Forum.check(Session.call("bbsPost/queryBbsPost", "bbsType", "101")).getAsJsonArray("data").size(), rows(list));
        assertEquals(View.VISIBLE, fragment.footer.getVisibility());
        assertEquals("没有更多数据了", text(fragment.footer, R.id.loadMoreText));
        assertEquals(View.GONE, fragment.footer.findViewById(R.id.loadMore_progressBar).getVisibility());

        Forum.post("刷新后的新帖");
        Forum.pull(fragment.pullToRefreshListView);
        // After the full load the list is longer than ten rows, so waiting for exactly ten shows
        // the pull really went back to a single first page.
        Http.await(() -> rows(list) == 10);
        assertEquals("刷新后的新帖", ((BBSPostListItem) list.getItemAtPosition(0)).getTitle());
    }

    @Test
    public void postingAsksAGuestToLogInFirst() {
        open();
        fragment.topRightButton.performClick();
        Forum.started(host, UserLoginActivity.class);
        Session.login();
        fragment.topRightButton.performClick();
        Forum.started(host, BBSPostingActivity.class);
    }
}
