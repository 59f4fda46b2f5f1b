/*
 * Checks the wiki pager of stage pages, each a fragment with its own problem list, chosen by radio
 * tab or by swiping. firstOf reads a page's first problem after its list loads and clicks it;
 * colour reads a tab's text colour. The test goes to page 0, then tab 3 for page 2, then swipes to
 * page 1. At each step it checks titles, the opened detail and which tab is chosen.
 */
package com.xg.smartbed.client.ui.wiki;

import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.RadioButton;

import com.base.common.ui.common.viewpager.ModelPagerAdapter;
import com.xg.smartbed.Http;
import com.xg.smartbed.R;
import com.xg.smartbed.Session;
import com.xg.smartbed.client.ui.social.Forum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WikiActivityTest {

    /**
     * Built inside the test after Session.server(), not in a field initialiser, so the server call
     * comes first.
     */
    private WikiActivity wiki;

    /** The first problem shown on page i, once its list has come. */
    private String firstOf(int i) {
        // The list is found in the view of the fragment the pager's adapter holds for page i, so
        // that page must already have been created.
        ListView list = ((ModelPagerAdapter) ((ViewPager) wiki.findViewById(R.id.view_pager)).getAdapter()).getItem(i)
                .getView().findViewById(R.id.listView);
        Http.await(() -> list.getChildCount() > 0);
        // The click leaves a started detail intent that the caller can check.
        list.getChildAt(0).performClick();
        return Forum.text(list.getChildAt(0), android.R.id.text1);
    }

    private int colour(int radio) {
        return ((RadioButton) wiki.findViewById(radio)).getCurrentTextColor();
    }

    @Test
    public void showsEachStagesProblemsByTabOrSwipeAndATapOpensOne() {
        Session.server();
        wiki = Robolectric.buildActivity(WikiActivity.class).setup().get();
        assertEquals("备孕前要做哪些检查？", firstOf(0));
        // The first problem on page 0 must open the detail with id "1".
        assertEquals("1", Forum.started(wiki, WikiDetailActivity.class).getStringExtra("sysCommonProblemid"));

        wiki.findViewById(R.id.radio_3).performClick();
        assertEquals("宝宝夜里总醒怎么办？", firstOf(2));
        // The chosen tab's text is white and an unchosen one is gray_15.
        assertEquals(wiki.getResources().getColor(R.color.white), colour(R.id.radio_3));
        assertEquals(wiki.getResources().getColor(R.color.gray_15), colour(R.id.radio_1));

        ((ViewPager) wiki.findViewById(R.id.view_pager)).setCurrentItem(1);
        // Swiping with setCurrentItem must check radio_2, so the tabs follow the pager as well as
        // drive it.
        assertTrue(((RadioButton) wiki.findViewById(R.id.radio_2)).isChecked());
        assertEquals("孕期多久产检一次？", firstOf(1));
    }
}
