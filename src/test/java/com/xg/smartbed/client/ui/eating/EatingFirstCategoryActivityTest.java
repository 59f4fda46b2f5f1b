/*
 * Checks the food category grid and its search box against the test server. A tapped cell must
 * open the second-level screen with that category's id and name. An empty search must toast and
 * start nothing, and a padded key must be passed on trimmed.
 */
package com.xg.smartbed.client.ui.eating;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;

import com.xg.smartbed.Http;
import com.xg.smartbed.R;
import com.xg.smartbed.Session;
import com.xg.smartbed.client.ui.social.Forum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EatingFirstCategoryActivityTest {

    @Test
    public void showsTheCategoriesAndATapListsOne() {
        Session.server();
        EatingFirstCategoryActivity eating = Robolectric.buildActivity(EatingFirstCategoryActivity.class).setup().get();
        GridView grid = eating.findViewById(R.id.gridView);
        // The wait ends once three cells are laid out. The one at index 1 is then checked and
        // tapped.
        Http.await(() -> grid.getChildCount() == 3);
        assertEquals("海鲜", Forum.text(grid.getChildAt(1), R.id.text_food_name));
        grid.getChildAt(1).performClick();
        // The tap must start the second-level screen with the category's id "2" and its name.
        Intent next = Forum.started(eating, EatingSecondCategoryActivity.class);
        assertEquals("2", next.getStringExtra("id"));
        assertEquals("海鲜", next.getStringExtra("foodName"));
    }

    @Test
    public void searchesForTheKeyTypedAndAsksForOneWhenEmpty() {
        Session.server();
        EatingFirstCategoryActivity eating = Robolectric.buildActivity(EatingFirstCategoryActivity.class).setup().get();
        eating.findViewById(R.id.topRightButton).performClick();
        assertEquals("请输入搜索内容", Forum.toast());
        // No screen may be started after the empty search.
        assertNull(shadowOf(eating).getNextStartedActivity());

        ((EditText) eating.findViewById(R.id.et_search_key)).setText(" 蟹 ");
        // The key typed with surrounding spaces must be passed on trimmed, so " 蟹 " arrives as
        // "蟹".
        eating.findViewById(R.id.topRightButton).performClick();
        assertEquals("蟹", Forum.started(eating, EatingSecondCategoryActivity.class).getStringExtra("key"));
    }
}
