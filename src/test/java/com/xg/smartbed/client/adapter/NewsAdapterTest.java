package com.xg.smartbed.client.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.xg.smartbed.R;
import com.xg.smartbed.Session;
import com.xg.smartbed.client.bean.bbs.BBSPostListItem;
import com.xg.smartbed.client.ui.social.SocialWebViewActivity;
import com.xg.smartbed.client.ui.usercenter.UserLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewsAdapterTest {

    @Test
    public void aNewsRowShowsThePostAndOpensItOnceLoggedIn() {
        Session.server();
        BBSPostListItem news = new Gson().fromJson(Session.call("bbsPost/queryBbsPost", "bbsType", "0")
                .getAsJsonArray("data").get(0), BBSPostListItem.class);
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<BBSPostListItem> items = new ArrayList<>();
        items.add(news);
        View row = new NewsAdapter(home, items).getView(0, null, new ListView(home));
        assertEquals(news.getTitle(), ((TextView) row.findViewById(R.id.title)).getText().toString());
        assertEquals("" + news.getBrowseNumber(), ((TextView) row.findViewById(R.id.text_yuedu)).getText().toString());

        row.performClick();
        assertEquals(UserLoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        Session.login();
        row.performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(SocialWebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(news.getBbsPostid(), ((BBSPostListItem) next.getSerializableExtra("item")).getBbsPostid());
    }
}
