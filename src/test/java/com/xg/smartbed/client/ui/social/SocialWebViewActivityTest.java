package com.xg.smartbed.client.ui.social;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.base.common.db.model.MySelfInfo;
import com.base.common.network.HostSetting;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.xg.smartbed.Http;
import com.xg.smartbed.R;
import com.xg.smartbed.Session;
import com.xg.smartbed.client.bean.bbs.BBSPostListItem;
import com.xg.smartbed.client.ui.usercenter.UserLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SocialWebViewActivityTest {

    private int id;
    private SocialWebViewActivity page;

    /** Opens a new post of the logged-in user, as a news row hands it on; with one comment if asked. */
    private int open(boolean commented) {
        id = Forum.post("网页帖");
        int comment = commented ? Forum.check(Session.call("bbsPost/addeBbsComment", "appCode", appCode(),
                "bbsPostId", "" + id, "content", "沙发")).get("bbsCommentid").getAsInt() : 0;
        BBSPostListItem item = new Gson().fromJson(Forum.check(Session.call("bbsPost/queryBbsPostByBbsPostIdDetails",
                "bbsPostId", "" + id)).get("data"), BBSPostListItem.class);
        page = Robolectric.buildActivity(SocialWebViewActivity.class, new Intent().putExtra("item", item)).setup().get();
        return comment;
    }

    private static String appCode() {
        return MySelfInfo.getInstance().getAppCode();
    }

    private String send(String text) {
        ((EditText) page.findViewById(R.id.edit_comment)).setText(text);
        page.findViewById(R.id.text_send).performClick();
        Http.await(() -> Forum.toast() != null);
        return Forum.toast();
    }

    /** The page finishes loading; the comments show 3 s later. */
    private ListView loadPage() {
        WebView web = page.findViewById(R.id.webview);
        assertEquals(HostSetting.map("https://www.community.example/app/html5/html/communityText.html?bbsPostId=" + id
                + "&from=android"), shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        assertEquals(View.GONE, page.findViewById(R.id.pb).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        ListView list = page.findViewById(R.id.listview);
        Http.await(() -> list.getChildCount() > 0);
        return list;
    }

    @Test
    public void showsThePageThenItsCommentsAndTakesANewComment() {
        Session.login();
        open(true);
        ListView list = loadPage();
        assertEquals(View.VISIBLE, page.findViewById(R.id.rl_news_comment).getVisibility());
        assertEquals("沙发", ((TextView) list.getChildAt(0).findViewById(R.id.text_content)).getText().toString());

        assertEquals("评论成功", send("写得好"));
        assertEquals("", ((EditText) page.findViewById(R.id.edit_comment)).getText().toString());
        JsonArray comments = Forum.check(Session.call("bbsPost/queryBbsCommentList", "bbsPostId", "" + id))
                .getAsJsonObject("data").getAsJsonArray("bbsCommentList");
        assertEquals("写得好", comments.get(0).getAsJsonObject().get("content").getAsString());
    }

    @Test
    public void repliesToACommentAndOpensItsReplies() {
        Session.login();
        int comment = open(true);
        View row = loadPage().getChildAt(0);
        row.findViewById(R.id.text_reply).performClick();
        String nick = ((TextView) row.findViewById(R.id.text_nick_name)).getText().toString();
        assertEquals("回复" + nick, ((EditText) page.findViewById(R.id.edit_comment)).getHint().toString());
        assertEquals("回复成功", send("同意"));
        JsonArray replies = Forum.check(Session.call("bbsPost/queryBbsReplyList", "bbsCommentid", "" + comment))
                .getAsJsonObject("data").getAsJsonArray("bbsReplyList");
        assertEquals("同意", replies.get(0).getAsJsonObject().get("content").getAsString());

        row.findViewById(R.id.text_show_reply).performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(BBSCommentReplyActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("" + comment, next.getStringExtra("bbsCommentid"));
    }

    private String menu(int item) {
        page.findViewById(R.id.topRightButton).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
        return Forum.toast();
    }

    private int collected() {
        return Forum.check(Session.call("user/queryUserBbsCollectionList", "appCode", appCode())).getAsJsonArray("data").size();
    }

    @Test
    public void collectsUncollectsAndShares() {
        Session.login();
        open(false);
        menu(R.id.text_collect);
        Http.await(() -> "已添加至收藏".equals(Forum.toast()));
        assertEquals(1, collected());
        menu(R.id.text_collect);
        Http.await(() -> "已取消收藏".equals(Forum.toast()));
        assertEquals(0, collected());

        menu(R.id.text_share);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("WEIXIN 分享成功啦", Forum.toast());
    }

    @Test
    public void anEmptyCommentIsRefusedAndAGuestIsAskedToLogIn() {
        Session.login();
        open(false);
        assertEquals("内容不能为空", send("   "));

        MySelfInfo.getInstance().clearCache(); // logged out
        ((EditText) page.findViewById(R.id.edit_comment)).setText("游客评论");
        page.findViewById(R.id.text_send).performClick();
        assertEquals(UserLoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }
}
