/*
 * Checks the reply list under a forum comment and the reply box it opens. open builds the data on
 * the server: one login posts and comments, a second login adds a reply, then the screen opens on
 * that comment's id in "bbsCommentid" and waits for rows. Tapping a row's reply link shows a popup
 * box whose hint names that row's author; reply types into it, sends, and returns the toast. The
 * server's reply list is then read to confirm the new reply and whom it answers.
 */
package com.xg.smartbed.client.ui.social;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.base.common.db.model.MySelfInfo;
import com.google.gson.JsonArray;
import com.xg.smartbed.Http;
import com.xg.smartbed.R;
import com.xg.smartbed.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.xg.smartbed.client.ui.social.Forum.appCode;
import static com.xg.smartbed.client.ui.social.Forum.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BBSCommentReplyActivityTest {

    /**
     * Id of the comment made in open, which replies passes to the screen as its extra.
     */
    private int comment;

    /** The replies to a comment of a new user's post, of which the first is by another user, who stays logged in. */
    private ListView open() {
        Session.login();
        comment = Forum.check(Session.call("bbsPost/addeBbsComment", "appCode", appCode(), "bbsPostId",
                "" + Forum.post("有回复的帖"), "content", "一楼")).get("bbsCommentid").getAsInt();
        // Second login, so the first listed reply is by a different user from the post's author,
        // and that user stays logged in to answer.
        Session.login();
        Forum.check(Session.call("bbsPost/addeBbsReplyt", "appCode", appCode(), "bbsCommentId", "" + comment, "content", "二楼"));
        ListView list = replies().listView;
        // The list loads asynchronously, so this waits until at least one row is shown.
        Http.await(() -> Forum.rows(list) > 0);
        return list;
    }

    private BBSCommentReplyActivity replies() {
        return Robolectric.buildActivity(BBSCommentReplyActivity.class, new Intent().putExtra("bbsCommentid", "" + comment))
                .setup().get();
    }

    private static View box() {
        // The reply box is a popup window, found as the latest one the application shadow
        // recorded.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static String reply(String text) {
        // Cleared so the wait below ends on this send's toast and not on one shown earlier.
        ShadowToast.reset();
        ((EditText) box().findViewById(R.id.edit_reply)).setText(text);
        box().findViewById(R.id.text_reply).performClick();
        Http.await(() -> Forum.toast() != null);
        return Forum.toast();
    }

    @Test
    public void listsTheRepliesAndAnswersTheAuthorOfOne() {
        View row = open().getChildAt(0);
        assertEquals("二楼", text(row, R.id.text_content));
        row.findViewById(R.id.text_reply).performClick();
        // The hint is the reply prefix followed by the tapped row's nickname.
        assertEquals("回复" + text(row, R.id.text_nick_name), ((EditText) box().findViewById(R.id.edit_reply)).getHint().toString());
        assertEquals("回复成功", reply("三楼"));

        JsonArray all = Forum.check(Session.call("bbsPost/queryBbsReplyList", "bbsCommentid", "" + comment))
                .getAsJsonObject("data").getAsJsonArray("bbsReplyList");
        // The new reply is second in the server's list, after the reply it answers.
        assertEquals("三楼", all.get(1).getAsJsonObject().get("content").getAsString());
        // The new reply's beReplyUserid equals the userId of the tapped reply, so the answer is
        // addressed to that author.
        assertEquals(all.get(0).getAsJsonObject().get("userId"), all.get(1).getAsJsonObject().get("beReplyUserid"));
    }

    @Test
    public void anEmptyReplyIsRefusedAndAGuestSeesNoReplies() {
        open().getChildAt(0).findViewById(R.id.text_reply).performClick();
        // A single space counts as empty.
        assertEquals("内容不能为空", reply(" "));

        // Clearing the cached user logs out, and the same comment's replies then show no rows.
        MySelfInfo.getInstance().clearCache(); // logged out
        ListView guest = replies().listView;
        Forum.toast();
        assertEquals(0, Forum.rows(guest));
    }
}
