/*
 * Checks the favourites list. Two posts are collected on the server, and the screen lists the
 * later-collected one first. Cancelling from a row removes it both from the adapter and on the
 * server. Tapping the remaining row's post area opens the post detail screen.
 */
package com.xg.smartbed.client.ui.usercenter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xg.smartbed.Http;
import com.xg.smartbed.R;
import com.xg.smartbed.Session;
import com.xg.smartbed.client.ui.social.BBSPostDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserFavouriteActivityTest {

    @Test
    public void listsFavouritesCancelsOneAndOpensAnother() {
        Session.login();
        int first = Ui.post("甲"), second = Ui.post("乙");
        for (int id : new int[] {first, second}) {
            // `collectionStatus` "1" adds the post to the account's collection.
            Session.call("bbsPost/addBbsCollection", "appCode", Ui.appCode(), "bbsPostId", "" + id, "collectionStatus", "1");
        }
        UserFavouriteActivity a = Ui.open(UserFavouriteActivity.class);
        Http.await(() -> a.adapter.getCount() == 2);

        View row = a.adapter.getView(0, null, a.listView);
        // Row 0 is "乙", the post collected second.
        assertEquals("乙", ((TextView) row.findViewById(R.id.text_article_title)).getText().toString());
        row.findViewById(R.id.btn_cancel_collect).performClick();
        Ui.toast("已取消收藏");
        assertEquals(1, a.adapter.getCount());
        // The server list shrinks too, not only the adapter.
        assertEquals(1, Session.call("user/queryUserBbsCollectionList", "appCode", Ui.appCode())
                .getAsJsonArray("data").size());

        ((ViewGroup) a.adapter.getView(0, null, a.listView).findViewById(R.id.fl_post)).getChildAt(0).performClick();
        // After the cancel, row 0 is "甲", and the first child of its `fl_post` frame opens the
        // post.
        assertEquals(BBSPostDetailActivity.class.getName(), Ui.started(a));
    }
}
