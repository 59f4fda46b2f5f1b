/*
 * Checks that the "replied to" list holds only posts the user has commented on. Of two new posts,
 * just the first gets a comment, so the screen's adapter must settle at exactly one row with that
 * title.
 */
package com.xg.smartbed.client.ui.usercenter;

import com.xg.smartbed.Http;
import com.xg.smartbed.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class UserBBSCommentReplyActivityTest {

    @Test
    public void listsThePostsIRepliedTo() {
        Session.login();
        int post = Ui.post("有回复的帖");
        Ui.post("没回复的帖");
        // A comment is enough to put the post on this list; the second post gets none.
        Session.call("bbsPost/addeBbsComment", "appCode", Ui.appCode(), "bbsPostId", "" + post, "content", "顶");
        UserBBSCommentReplyActivity a = Ui.open(UserBBSCommentReplyActivity.class);
        Http.await(() -> a.adapter.getCount() == 1);
        assertEquals("有回复的帖", a.adapter.getItem(0).getTitle());
    }
}
