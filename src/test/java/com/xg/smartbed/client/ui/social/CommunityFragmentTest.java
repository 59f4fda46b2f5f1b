package com.xg.smartbed.client.ui.social;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.base.common.ui.common.pulltorefresh.PullToRefreshListView;
import com.xg.smartbed.Http;
import com.xg.smartbed.R;
import com.xg.smartbed.Session;
import com.xg.smartbed.client.bean.bbs.BBSPostListItem;
import com.xg.smartbed.client.ui.usercenter.UserLoginActivity;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CommunityFragmentTest {

    private FragmentActivity host;
    private CommunityFragment fragment;

    private ListView open() {
        Session.server();
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true); // a phone's screen is in touch mode
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        fragment = new CommunityFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return ((PullToRefreshListView) host.findViewById(R.id.listview)).getRefreshableView();
    }

    private static int rows(ListView list) {
        return list.getCount() - list.getFooterViewsCount();
    }

    private static String title(ListView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.text_article_title)).getText().toString();
    }

    @Test
    public void listsThePostsNewestFirstAndATapOpensThePost() {
        Session.login();
        int id = Forum.post("社区帖子" + System.nanoTime());
        ListView list = open();
        Http.await(() -> list.getChildCount() > 1);

        assertTrue(title(list, 0).startsWith("社区帖子"));
        list.getChildAt(0).performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(BBSPostDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("" + id, next.getStringExtra("bbsPostId"));
    }

    @Test
    public void scrollingLoadsTheNextPagesUntilNoMoreAndPullingGoesBackToPageOne() {
        Session.login();
        for (int i = 0; i < 11; i++) {
            Forum.post("翻页" + i);
        }
        ListView list = open();
        Http.await(() -> rows(list) == 10);

        Forum.scrollToEnd(list, fragment);
        Http.await(() -> rows(list) > 10);
        while (fragment.canRequest) {
            int before = rows(list);
            Forum.scrollToEnd(list, fragment);
            Http.await(() -> !fragment.isLoading && (rows(list) > before || !fragment.canRequest));
        }
        View footer = fragment.footer;
        assertEquals(View.VISIBLE, footer.getVisibility());
        assertEquals("没有更多数据了", ((TextView) footer.findViewById(R.id.loadMoreText)).getText().toString());
        assertEquals(View.GONE, footer.findViewById(R.id.loadMore_progressBar).getVisibility());

        Forum.post("刷新后的新帖");
        Forum.pull(fragment.pullToRefreshListView);
        Http.await(() -> rows(list) == 10);
        assertEquals("刷新后的新帖", ((BBSPostListItem) list.getItemAtPosition(0)).getTitle());
    }

    @Test
    public void postingAsksAGuestToLogInFirst() {
        open().getRootView().findViewById(R.id.topRightButton).performClick();
        assertEquals(UserLoginActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        Session.login();
        host.findViewById(R.id.topRightButton).performClick();
        assertEquals(BBSPostingActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        assertTrue(fragment.isAdded());
    }
}
