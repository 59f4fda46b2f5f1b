package com.xg.smartbed.client.ui.social;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.base.common.db.model.MySelfInfo;
import com.base.common.ui.common.pulltorefresh.PullToRefreshBase;
import com.google.gson.JsonObject;
import com.xg.smartbed.Session;

import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of the community, wiki and food guide tests. */
public final class Forum {

    private Forum() {
    }

    /** Posts on the server as the logged-in user (more: extra key, value pairs); returns the post's id. */
    static int post(String title, String... more) {
        String[] all = new String[6 + more.length];
        System.arraycopy(new String[]{"appCode", appCode(), "title", title, "content", "内容" + title}, 0, all, 0, 6);
        System.arraycopy(more, 0, all, 6, more.length);
        return check(Session.call("bbsPost/addeBbsPost", all)).getAsJsonObject("data").get("bbsPostid").getAsInt();
    }

    static String appCode() {
        return MySelfInfo.getInstance().getAppCode();
    }

    static JsonObject check(JsonObject reply) {
        assertEquals(reply.toString(), 0, reply.get("code").getAsInt());
        return reply;
    }

    /** The text of the latest toast, once the main looper has shown what was posted to it. */
    public static String toast() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The next activity the given one started: asserts its class and returns its intent. */
    public static Intent started(Activity from, Class<?> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    static int rows(ListView list) {
        return list.getCount() - list.getFooterViewsCount();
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
