/*
 * Drives PagingListViewLayout inside a bare host activity with an ArrayAdapter, recording in pages
 * every page number passed to the load-more listener. scrollToEnd imitates a scroll coming to rest
 * on the last row, footer reads the load-more footer's text, and touch sends raw touch events. The
 * tests cover pull-to-refresh, requesting page 2 until the total is reached, asking for a failed
 * page again, and retrying from page 1 through the error view.
 */
package com.base.common.component;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.base.common.ui.common.pulltorefresh.PullToRefreshListView;
import com.xg.smartbed.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PagingListViewLayoutTest {

    private final List<Integer> pages = new ArrayList<>();
    private PagingListViewLayout paging;
    private ArrayAdapter<String> adapter;

    @Before
    public void setUp() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        paging = new PagingListViewLayout(host, true);
        host.setContentView(paging);
        adapter = new ArrayAdapter<>(host, android.R.layout.simple_list_item_1, new ArrayList<String>());
        paging.setAdapter(adapter);
        paging.setOnLoadMoreListener(pages::add);
    }

    private void addRows(int n) {
        for (int i = 0; i < n; i++) {
            adapter.add("row " + adapter.getCount());
        }
    }

    /** Scrolls to the end of the list and lets it come to rest, as a fling would. */
    private void scrollToEnd() {
        ListView list = paging.getListView();
        // The looper is idled after the selection so layout runs before the scroll state is
        // reported.
        list.setSelection(list.getCount() - 1);
        ShadowLooper.idleMainLooper();
        // The layout's scroll listener is called directly with IDLE, the state in which these
        // tests show it reacting to reaching the end.
        paging.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        ShadowLooper.idleMainLooper();
    }

    /** The footer's text, or null while no footer is attached. */
    private String footer() {
        ListView list = paging.getListView();
        if (list.getFooterViewsCount() == 0) {
            return null;
        }
        // The footer occupies the last adapter position, so its view is rebuilt there to read its
        // text.
        View footer = list.getAdapter().getView(list.getCount() - 1, null, list);
        return ((TextView) footer.findViewById(R.id.loadMoreText)).getText().toString();
    }

    private static void touch(View v, int action, float y) {
        long now = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 50, y, 0));
    }

    @Test
    public void pullRefreshesAndScrollingToTheEndLoadsTheNextPageUntilTheLast() {
        addRows(10);
        // 10 rows shown out of a total of 15 leaves more to load.
        paging.updateDataTotalNum(15);
        final List<String> refreshed = new ArrayList<>();
        PullToRefreshListView pull = paging.getPullListView();
        pull.setOnRefreshListener(v -> refreshed.add("refresh"));
        ShadowLooper.idleMainLooper();

        // far is three times 56dp below down, for example 178 at density 1.0. The assertions show
        // this drag is long enough to start a refresh.
        float down = 10, far = 10 + 3 * 56 * paging.getResources().getDisplayMetrics().density;
        touch(pull, MotionEvent.ACTION_DOWN, down);
        touch(pull, MotionEvent.ACTION_MOVE, down + 40);
        touch(pull, MotionEvent.ACTION_MOVE, far);
        touch(pull, MotionEvent.ACTION_UP, far);
        // The pull list's first child is the header that shows the refresh state.
        TextView header = (TextView) pull.getChildAt(0);
        assertEquals("[refresh]", refreshed.toString());
        assertEquals("正在刷新…", header.getText().toString());
        pull.onRefreshComplete();
        assertEquals(View.GONE, header.getVisibility());

        scrollToEnd();
        // The first end-of-list scroll asks for page 2, so the rows added at setup count as page
        // 1.
        assertEquals("[2]", pages.toString());
        assertEquals("加载中...", footer());
        addRows(5);
        // 15 rows now match the total of 15, so the next scroll to the end shows the all-loaded
        // footer and requests nothing more.
        paging.updateDataCurrentNum(5);
        scrollToEnd();
        assertEquals("已加载全部", footer());
        assertEquals("[2]", pages.toString());
    }

    @Test
    public void aFailedPageIsAskedForAgainAndAFailedFirstPageRetriesFromOne() {
        addRows(10);
        paging.updateDataTotalNum(30);
        scrollToEnd();
        // After a failure, the next scroll to the end asks for page 2 again, not page 3.
        paging.notifyFailure();
        scrollToEnd();
        assertEquals("[2, 2]", pages.toString());

        adapter.clear();
        paging.showErrorView();
        ShadowLooper.idleMainLooper();
        View error = paging.findViewById(R.id.inc_empty);
        assertEquals(View.VISIBLE, error.getVisibility());
        // With the list empty, tapping the error view asks for page 1 and hides that view.
        error.performClick();
        assertEquals("[2, 2, 1]", pages.toString());
        assertEquals(View.GONE, error.getVisibility());
    }
}
