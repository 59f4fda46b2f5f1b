package com.xg.smartbed.client.ui.eating;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.xg.smartbed.Http;
import com.xg.smartbed.R;
import com.xg.smartbed.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EatingFirstCategoryActivityTest {

    private static EatingFirstCategoryActivity open() {
        Session.server();
        return Robolectric.buildActivity(EatingFirstCategoryActivity.class).setup().get();
    }

    @Test
    public void showsTheCategoriesAndATapListsOne() {
        EatingFirstCategoryActivity eating = open();
        GridView grid = eating.findViewById(R.id.gridView);
        Http.await(() -> grid.getChildCount() == 3);
        assertEquals("海鲜", ((TextView) grid.getChildAt(1).findViewById(R.id.text_food_name)).getText().toString());

        grid.getChildAt(1).performClick();
        Intent next = shadowOf(eating).getNextStartedActivity();
        assertEquals(EatingSecondCategoryActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("id"));
        assertEquals("海鲜", next.getStringExtra("foodName"));
    }

    @Test
    public void searchesForTheKeyTypedAndAsksForOneWhenEmpty() {
        EatingFirstCategoryActivity eating = open();
        eating.findViewById(R.id.topRightButton).performClick();
        assertNull(shadowOf(eating).getNextStartedActivity());
        Http.await(() -> "请输入搜索内容".equals(ShadowToast.getTextOfLatestToast()));

        ((EditText) eating.findViewById(R.id.et_search_key)).setText(" 蟹 ");
        eating.findViewById(R.id.topRightButton).performClick();
        assertEquals("蟹", shadowOf(eating).getNextStartedActivity().getStringExtra("key"));
    }
}
