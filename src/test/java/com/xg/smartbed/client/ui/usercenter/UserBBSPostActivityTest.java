/*
 * Checks the user's own post list. It pages ten at a time, newest first, and loads more when an
 * idle scroll ends at the bottom. After a short page it shows the no-more footer and stops
 * loading. The scroll is faked by calling the activity's listener methods directly with chosen
 * positions.
 */
package com.xg.smartbed.client.ui.usercenter;

import android.widget.AbsListView;
import android.widget.TextView;

import com.xg.smartbed.Http;
import com.xg.smartbed.R;
import com.xg.smartbed.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class UserBBSPostActivityTest {

    @Test
    public void listsMyPostsAndLoadsTheNextPageAtTheBottomUntilAShortOne() {
        Session.login();
        // Twelve posts make one full page of ten and then a short page of two.
        for (int i = 1; i <= 12; i++) {
            Ui.post("帖" + i);
        }
        UserBBSPostActivity a = Ui.open(UserBBSPostActivity.class);
        Http.await(() -> a.adapter.getCount() == 10);
        assertEquals("帖12", a.adapter.getItem(0).getTitle());
        // First visible 0, visible 11, total 11 means ten rows plus the footer are all on screen,
        // so the last row counts as reached.
        a.onScroll(a.listView, 0, 11, 11);
        a.onScrollStateChanged(a.listView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        Http.await(() -> a.adapter.getCount() == 12);

        assertEquals("帖1", a.adapter.getItem(11).getTitle());
        assertEquals(a.getString(R.string.data_no_more),
                ((TextView) a.footer.findViewById(R.id.loadMoreText)).getText().toString());
        // Once a short page has ended paging, another idle scroll at the bottom must not start a
        // load, so `isLoading` stays false right after it.
        a.onScrollStateChanged(a.listView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(false, a.isLoading);
    }
}
