package com.xg.smartbed.client.ui.wiki;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.base.common.ui.common.viewpager.ModelPagerAdapter;
import com.xg.smartbed.Http;
import com.xg.smartbed.R;
import com.xg.smartbed.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WikiActivityTest {

    private static ListView page(WikiActivity wiki, int i) {
        ViewPager pager = wiki.findViewById(R.id.view_pager);
        ListView list = ((ModelPagerAdapter) pager.getAdapter()).getItem(i).getView().findViewById(R.id.listView);
        Http.await(() -> list.getChildCount() > 0);
        return list;
    }

    private static String row(ListView list, int i) {
        return ((TextView) list.getChildAt(i)).getText().toString();
    }

    @Test
    public void showsEachStagesProblemsByTabOrSwipeAndATapOpensOne() {
        Session.server();
        WikiActivity wiki = Robolectric.buildActivity(WikiActivity.class).setup().get();
        ViewPager pager = wiki.findViewById(R.id.view_pager);
        assertEquals("备孕前要做哪些检查？", row(page(wiki, 0), 0));

        RadioButton third = wiki.findViewById(R.id.radio_3);
        third.performClick();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(wiki.getResources().getColor(R.color.white), third.getCurrentTextColor());
        assertEquals(wiki.getResources().getColor(R.color.gray_15),
                ((RadioButton) wiki.findViewById(R.id.radio_1)).getCurrentTextColor());
        ListView list = page(wiki, 2);
        assertEquals("新生儿每天睡多久？", row(list, 1));
        list.getChildAt(1).performClick();
        Intent next = shadowOf(wiki).getNextStartedActivity();
        assertEquals(WikiDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("5", next.getStringExtra("sysCommonProblemid"));

        pager.setCurrentItem(1);
        assertTrue(((RadioButton) wiki.findViewById(R.id.radio_2)).isChecked());
        assertEquals("孕期多久产检一次？", row(page(wiki, 1), 0));
    }
}
