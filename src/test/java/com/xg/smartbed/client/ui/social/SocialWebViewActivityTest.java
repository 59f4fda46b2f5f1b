/*
 * Covers the post page that a news-list row opens. `post()` makes a post with one comment on the
 * server and fetches it as the list item. `tap()` runs that item through `NewsAdapter` to get the
 * starting intent, and `open()` builds the page from it. `loadPage()` finishes the web load by
 * hand and waits for the delayed comments. `send` and `menu` act on the page and wait for a toast.
 * `post()` must come first, because it sets `id` and `comment`, which the URL check and the server
 * lookups read.
 */
package com.xg.smartbed.client.ui.social;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.base.common.db.model.MySelfInfo;
import com.base.common.network.HostSetting;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.xg.smartbed.Http;
import com.xg.smartbed.R;
import com.xg.smartbed.Session;
import com.xg.smartbed.client.adapter.NewsAdapter;
import com.xg.smartbed.client.bean.bbs.BBSPostListItem;
import com.xg.smartbed.client.ui.usercenter.UserLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import static com.xg.smartbed.client.ui.social.Forum.appCode;
import static com.xg.smartbed.client.ui.social.Forum.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SocialWebViewActivityTest {

    /**
     * Both are filled in by `post()` and are meaningless until it has run.
     */
    private int id, comment;
    private SocialWebViewActivity page;

    /** A new post of the logged-in user with a comment "沙发", as the news list hands it on. */
    private BBSPostListItem post() {
        id = Forum.post("网页帖");
        comment = Forum.check(Session.call("bbsPost/addeBbsComment", "appCode", appCode(), "bbsPostId", "" + id,
                "content", "沙发")).get("bbsCommentid").getAsInt();
        // Converting the detail reply's "data" with Gson gives the same kind of item the news list
        // holds.
        return new Gson().fromJson(Session.call("bbsPost/queryBbsPostByBbsPostIdDetails", "bbsPostId", "" + id)
                .get("data"), BBSPostListItem.class);
    }

    /** Taps the post's row in the news list; returns what that starts. */
    private static Intent tap(BBSPostListItem item) {
        // A plain host activity whose only role is to record what the row click starts.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        new NewsAdapter(home, new ArrayList<>(Collections.singletonList(item))).getView(0, null, new ListView(home)).performClick();
        // This is null if the click started nothing.
        return shadowOf(home).getNextStartedActivity();
    }

    private void open(BBSPostListItem item) {
        // Building the page from the tapped row's intent gives it the extras real navigation would
        // give.
        page = Robolectric.buildActivity(SocialWebViewActivity.class, tap(item)).setup().get();
    }

    private String send(String text) {
        // Clearing the toasts first means the wait below needs a new toast, not the one from the
        // previous send.
        ShadowToast.reset();
        ((EditText) page.findViewById(R.id.edit_comment)).setText(text);
        page.findViewById(R.id.text_send).performClick();
        Http.await(() -> Forum.toast() != null);
        return Forum.toast();
    }

    /** The page finishes loading; the comments show 3 s later. Returns the first comment's row. */
    private View loadPage() {
        WebView web = page.findViewById(R.id.webview);
        assertEquals(HostSetting.map("https://www.community.example/app/html5/html/communityText.html?bbsPostId=" + id
                + "&from=android"), shadowOf(web).getLastLoadedUrl());
        // Robolectric's `WebView` does not load pages, so the finish callback is called directly
        // to run the page's after-load code.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        // Advancing the main looper clock by three seconds releases the delayed comment load. A
        // shorter step leaves the list empty.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        ListView list = page.findViewById(R.id.listview);
        Http.await(() -> list.getChildCount() > 0);
        return list.getChildAt(0);
    }

    /**
     * This calls `tail` with `key` set to `of`, asserts code 0, and returns element 0 of the array
     * `name` under "data". At the call below, `写得好` is read before the older `沙发`, so the comment
     * list comes newest first.
     */
    private static JsonObject first(String tail, String key, int of, String name) {
        return Forum.check(Session.call(tail, key, "" + of)).getAsJsonObject("data").getAsJsonArray(name).get(0).getAsJsonObject();
    }

    @Test
    public void showsThePageThenItsCommentsAndTakesANewCommentButNotFromAGuest() {
        Session.login();
        BBSPostListItem item = post();
        open(item);
        assertEquals("沙发", text(loadPage(), R.id.text_content));
        // Three spaces count as empty content and are refused.
        assertEquals("内容不能为空", send("   "));
        assertEquals("评论成功", send("写得好"));
        assertEquals("", text(page.getWindow().getDecorView(), R.id.edit_comment));
        assertEquals("写得好", first("bbsPost/queryBbsCommentList", "bbsPostId", id, "bbsCommentList").get("content").getAsString());

        // Clearing the cached self info makes the page treat the user as a guest without any
        // server call.
        MySelfInfo.getInstance().clearCache(); // logged out
        ((EditText) page.findViewById(R.id.edit_comment)).setText("游客评论");
        page.findViewById(R.id.text_send).performClick();
        Forum.started(page, UserLoginActivity.class);
        // As a guest, even tapping the news row leads to login rather than to the page.
        assertEquals(UserLoginActivity.class.getName(), tap(item).getComponent().getClassName());
    }

    @Test
    public void repliesToACommentAndOpensItsReplies() {
        Session.login();
        open(post());
        View row = loadPage();
        row.findViewById(R.id.text_reply).performClick();
        // The hint switches to "回复" plus the commenter's nickname, so the next send is a reply to
        // that comment.
        assertEquals("回复" + text(row, R.id.text_nick_name), ((EditText) page.findViewById(R.id.edit_comment)).getHint().toString());
        assertEquals("回复成功", send("同意"));
        assertEquals("同意", first("bbsPost/queryBbsReplyList", "bbsCommentid", comment, "bbsReplyList").get("content").getAsString());

        row.findViewById(R.id.text_show_reply).performClick();
        assertEquals("" + comment, Forum.started(page, BBSCommentReplyActivity.class).getStringExtra("bbsCommentid"));
    }

    /**
     * This opens the top-right popup, found as the application's latest popup window, and taps
     * `item` in it. With a null `toast` the wait condition is true at once, for actions that show
     * no toast.
     */
    private void menu(int item, String toast) {
        page.findViewById(R.id.topRightButton).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
        Http.await(() -> toast == null || toast.equals(Forum.toast()));
    }

    private static int collected() {
        return Forum.check(Session.call("user/queryUserBbsCollectionList", "appCode", appCode())).getAsJsonArray("data").size();
    }

    @Test
    public void collectsUncollectsAndShares() {
        Session.login();
        open(post());
        // Tapping the same menu item twice first collects and then uncollects; the server count
        // confirms each step.
        menu(R.id.text_collect, "已添加至收藏");
        assertEquals(1, collected());
        menu(R.id.text_collect, "已取消收藏");
        assertEquals(0, collected());

        menu(R.id.text_share, null);
        // Item 0 is the first share choice in the dialog, and its success toast is checked next.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("WEIXIN 分享成功啦", Forum.toast());
    }
}
