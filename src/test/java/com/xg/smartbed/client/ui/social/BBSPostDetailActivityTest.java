/*
 * Opens a post's detail screen on the id passed in "bbsPostId" and checks what it shows and its
 * collect action. The first test creates a post with two pictures and waits for the title to load.
 * It counts one image view per picture, then collects the post through the top-right popup and
 * confirms the server lists it. The second test opens an id the server has no post for and waits
 * for the server's message as a toast.
 */
package com.xg.smartbed.client.ui.social;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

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
public class BBSPostDetailActivityTest {

    private static BBSPostDetailActivity open(String id) {
        Session.server();
        return Robolectric.buildActivity(BBSPostDetailActivity.class, new Intent().putExtra("bbsPostId", id)).setup().get();
    }

    @Test
    public void showsThePostWithItsPicturesAndCollectsIt() {
        Session.login();
        // pictureUrl is a JSON array string with one full address and one bare file name, and both
        // count as pictures below.
        int id = Forum.post("详情帖", "pictureUrl", "[\"https://bbs-img.oss-cn-shenzhen.aliyuncs.com/a.png\",\"b.png\"]");
        BBSPostDetailActivity detail = open("" + id);
        TextView title = detail.findViewById(R.id.text_bbs_post_title);
        // The title is empty until the detail request returns.
        Http.await(() -> title.length() > 0);
        assertEquals("详情帖", title.getText().toString());
        assertEquals("内容详情帖", Forum.text(detail.getWindow().getDecorView(), R.id.text_bbs_post_content));
        assertEquals(2, ((LinearLayout) detail.findViewById(R.id.ll_bbs_post_img_list)).getChildCount());

        detail.findViewById(R.id.topRightButton).performClick();
        // The top-right button opens a popup whose collect entry sends the collection request.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.text_collect).performClick();
        Http.await(() -> "已添加至收藏".equals(Forum.toast()));
        // The collected post is expected first in the user's collection list.
        assertEquals(id, Forum.check(Session.call("user/queryUserBbsCollectionList", "appCode", Forum.appCode()))
                .getAsJsonArray("data").get(0).getAsJsonObject().get("bbsPostid").getAsInt());
    }

    @Test
    public void aPostThatIsGoneShowsTheServersMessage() {
        // An id with no post behind it, so the screen shows the server's text as a toast.
        open("999999");
        Http.await(() -> "帖子不存在".equals(Forum.toast()));
    }
}
