/*
 * Checks the second-level food list, both for a category and for a search key. Rows must show each
 * food's name and a verdict line joining four stages. A tapped row must open the detail screen
 * with its id and name, and a search with no match must show the empty view's text.
 */
package com.xg.smartbed.client.ui.eating;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.xg.smartbed.Http;
import com.xg.smartbed.R;
import com.xg.smartbed.Session;
import com.xg.smartbed.client.ui.social.Forum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.xg.smartbed.client.ui.social.Forum.text;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class EatingSecondCategoryActivityTest {

    /**
     * Holds the most recently opened screen, replaced by each call to open.
     */
    private EatingSecondCategoryActivity foods;

    /**
     * Starts a server session and opens the screen with the given extras. The wait ends when the
     * list shows the expected number of rows or has an empty view set, so an empty result does not
     * hang.
     */
    private ListView open(Intent intent, int rows) {
        Session.server();
        foods = Robolectric.buildActivity(EatingSecondCategoryActivity.class, intent).setup().get();
        ListView list = foods.findViewById(R.id.listView);
        Http.await(() -> list.getChildCount() == rows || list.getEmptyView() != null);
        return list;
    }

    @Test
    public void listsACategorysFoodsWithTheirVerdictsAndATapOpensOne() {
        ListView list = open(new Intent().putExtra("id", "1").putExtra("foodName", "水果"), 2);
        // For a category, the back control carries the category name.
        assertEquals("水果", text(foods.getWindow().getDecorView(), R.id.back));
        assertEquals("山楂", text(list.getChildAt(1), R.id.text_food_name));
        // The verdict line lists four stages with two spaces between them, and each stage is
        // followed by its verdict.
        assertEquals("月子:慎吃  怀孕:不能吃  哺乳:慎吃  辅食:不能吃", text(list.getChildAt(1), R.id.text_food_verdict));
        list.getChildAt(1).performClick();
        Intent next = Forum.started(foods, EatingDetailActivity.class);
        assertEquals("12", next.getStringExtra("id"));
        assertEquals("山楂", next.getStringExtra("foodName"));
    }

    @Test
    public void searchFindsByAliasAndSaysWhenNothingIsFound() {
        // Searching an alias must find the food under its own name, one row for "河蟹".
        ListView list = open(new Intent().putExtra("key", "河蟹"), 1);
        assertEquals("河蟹", text(foods.getWindow().getDecorView(), R.id.back));
        assertEquals("螃蟹", text(list.getChildAt(0), R.id.text_food_name));
        // A key with no match must leave the empty view showing its text.
        assertEquals("暂无数据", ((TextView) open(new Intent().putExtra("key", "榴莲"), 1).getEmptyView()).getText().toString());
    }
}
