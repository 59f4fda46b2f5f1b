package com.xg.smartbed.client.ui.social;

import android.os.Looper;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;

import com.base.common.db.model.MySelfInfo;
import com.base.common.ui.common.pulltorefresh.PullToRefreshBase;
import com.google.gson.JsonObject;
import com.xg.smartbed.Session;

import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/** The forum's test helpers: posts made on the server, and a list scrolled or pulled as a finger would. */
final class Forum {

    private Forum() {
    }

    /** Posts on the server as the logged-in user and returns the post's id. */
    static int post(String title, String... more) {
        String[] kv = {"appCode", MySelfInfo.getInstance().getAppCode(), "title", title, "content", "内容" + title};
        String[] all = new String[kv.length + more.length];
        System.arraycopy(kv, 0, all, 0, kv.length);
        System.arraycopy(more, 0, all, kv.length, more.length);
        return check(Session.call("bbsPost/addeBbsPost", all)).getAsJsonObject("data").get("bbsPostid").getAsInt();
    }

    static JsonObject check(JsonObject reply) {
        if (reply.get("code").getAsInt() != 0) {
            throw new IllegalStateException(reply.toString());
        }
        return reply;
    }

    /** The text of the latest toast, once the main looper has shown what was posted to it. */
    static String toast() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /** Scrolls the list to its end and lets it come to rest there. */
    static void scrollToEnd(ListView list, AbsListView.OnScrollListener listener) {
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        listener.onScroll(list, list.getFirstVisiblePosition(), list.getChildCount(), list.getCount());
        listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** Pulls the list down far enough to refresh it. */
    static void pull(PullToRefreshBase<ListView> view) {
        view.getRefreshableView().setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 900, 0));
        view.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 900, 0));
    }
}
