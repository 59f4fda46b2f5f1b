package com.xg.smartbed.client.ui.eating;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.xg.smartbed.Http;
import com.xg.smartbed.R;
import com.xg.smartbed.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EatingSecondCategoryActivityTest {

    private static EatingSecondCategoryActivity open(Intent intent) {
        Session.server();
        return Robolectric.buildActivity(EatingSecondCategoryActivity.class, intent).setup().get();
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }

    @Test
    public void listsACategorysFoodsWithTheirVerdictsAndATapOpensOne() {
        EatingSecondCategoryActivity foods = open(new Intent().putExtra("id", "1").putExtra("foodName", "水果"));
        ListView list = foods.findViewById(R.id.listView);
        Http.await(() -> list.getChildCount() == 2);
        assertEquals("水果", text(foods.findViewById(R.id.back)));
        assertEquals("山楂", text(list.getChildAt(1).findViewById(R.id.text_food_name)));
        assertEquals("月子:慎吃  怀孕:不能吃  哺乳:慎吃  辅食:不能吃", text(list.getChildAt(1).findViewById(R.id.text_food_verdict)));

        list.getChildAt(1).performClick();
        Intent next = shadowOf(foods).getNextStartedActivity();
        assertEquals(EatingDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("12", next.getStringExtra("id"));
        assertEquals("山楂", next.getStringExtra("foodName"));
    }

    @Test
    public void searchFindsByAliasAndSaysWhenNothingIsFound() {
        EatingSecondCategoryActivity found = open(new Intent().putExtra("key", "河蟹"));
        ListView list = found.findViewById(R.id.listView);
        Http.await(() -> list.getChildCount() == 1);
        assertEquals("河蟹", text(found.findViewById(R.id.back)));
        assertEquals("螃蟹", text(list.getChildAt(0).findViewById(R.id.text_food_name)));

        ListView none = open(new Intent().putExtra("key", "榴莲")).findViewById(R.id.listView);
        Http.await(() -> none.getEmptyView() != null);
        assertEquals("暂无数据", text((TextView) none.getEmptyView()));
    }
}
