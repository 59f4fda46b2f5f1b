package com.xg.smartbed.client.ui.social;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.base.common.db.model.MySelfInfo;
import com.base.common.ui.common.pulltorefresh.PullToRefreshListView;
import com.google.gson.JsonArray;
import com.xg.smartbed.Http;
import com.xg.smartbed.R;
import com.xg.smartbed.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BBSCommentReplyActivityTest {

    private static ListView open(int comment) {
        Session.server();
        BBSCommentReplyActivity replies = Robolectric.buildActivity(BBSCommentReplyActivity.class,
                new Intent().putExtra("bbsCommentid", "" + comment)).setup().get();
        return ((PullToRefreshListView) replies.findViewById(R.id.listview)).getRefreshableView();
    }

    private static String appCode() {
        return MySelfInfo.getInstance().getAppCode();
    }

    /** A post of a new user with one comment, and a reply to it by another user, who stays logged in. */
    private static int comment() {
        Session.login();
        int post = Forum.post("有回复的帖");
        int comment = Forum.check(Session.call("bbsPost/addeBbsComment", "appCode", appCode(), "bbsPostId", "" + post,
                "content", "一楼")).get("bbsCommentid").getAsInt();
        Session.login();
        Forum.check(Session.call("bbsPost/addeBbsReplyt", "appCode", appCode(), "bbsCommentId", "" + comment, "content", "二楼"));
        return comment;
    }

    private static String reply(String text) {
        View box = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) box.findViewById(R.id.edit_reply)).setText(text);
        box.findViewById(R.id.text_reply).performClick();
        Http.await(() -> Forum.toast() != null);
        return Forum.toast();
    }

    @Test
    public void listsTheRepliesAndAnswersTheAuthorOfOne() {
        int comment = comment();
        ListView list = open(comment);
        Http.await(() -> list.getChildCount() > 1);
        View row = list.getChildAt(0);
        assertEquals("二楼", ((TextView) row.findViewById(R.id.text_content)).getText().toString());

        row.findViewById(R.id.text_reply).performClick();
        String nick = ((TextView) row.findViewById(R.id.text_nick_name)).getText().toString();
        assertEquals("回复" + nick, ((EditText) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.edit_reply)).getHint().toString());
        assertEquals("回复成功", reply("三楼"));

        JsonArray all = Forum.check(Session.call("bbsPost/queryBbsReplyList", "bbsCommentid", "" + comment))
                .getAsJsonObject("data").getAsJsonArray("bbsReplyList");
        assertEquals("三楼", all.get(1).getAsJsonObject().get("content").getAsString());
        assertEquals(all.get(0).getAsJsonObject().get("userId"), all.get(1).getAsJsonObject().get("beReplyUserid"));
    }

    @Test
    public void anEmptyReplyIsRefusedAndAGuestSeesNoReplies() {
        int comment = comment();
        ListView list = open(comment);
        Http.await(() -> list.getChildCount() > 1);
        list.getChildAt(0).findViewById(R.id.text_reply).performClick();
        assertEquals("内容不能为空", reply(" "));

        MySelfInfo.getInstance().clearCache(); // logged out
        ListView guest = open(comment);
        Forum.toast();
        assertEquals(0, guest.getCount() - guest.getFooterViewsCount());
    }
}
