/*
 * Checks the food detail screen against the test server for two foods. Each stage must show its
 * verdict text in its colour: one colour for the strict verdict, one for the cautious verdict and
 * one for the allowed verdict. The name and alias lines and a stage summary are checked as well.
 */
package com.xg.smartbed.client.ui.eating;

import android.content.Intent;
import android.widget.TextView;

import com.xg.smartbed.Http;
import com.xg.smartbed.R;
import com.xg.smartbed.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.xg.smartbed.client.ui.social.Forum.text;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class EatingDetailActivityTest {

    /**
     * Holds the most recently opened screen. Each call to open replaces it, so later checks apply
     * to the latest food.
     */
    private EatingDetailActivity food;

    /**
     * Starts a server session and opens the screen with the id and foodName extras. It then waits
     * until the alias has text, which marks that the detail has loaded.
     */
    private void open(String id, String name) {
        Session.server();
        food = Robolectric.buildActivity(EatingDetailActivity.class, new Intent().putExtra("id", id).putExtra("foodName", name))
                .setup().get();
        TextView alias = food.findViewById(R.id.food_alias);
        Http.await(() -> alias.length() > 0);
    }

    /** The verdict shown for one stage, and its colour. */
    private String verdict(int view, int colour) {
        // The colour is asserted before the text is returned, so a wrong colour fails even when
        // the text matches.
        assertEquals(food.getResources().getColor(colour), ((TextView) food.findViewById(view)).getCurrentTextColor());
        return text(food.getWindow().getDecorView(), view);
    }

    @Test
    public void showsTheVerdictOfEachStageInItsColour() {
        open("12", "山楂");
        // The back control must carry the food name from the intent.
        assertEquals("山楂", text(food.getWindow().getDecorView(), R.id.back));
        assertEquals("别名:山里红", text(food.getWindow().getDecorView(), R.id.food_alias));
        assertEquals("不能吃", verdict(R.id.food_huaiyun_notice, R.color.ff6666));
        assertEquals("慎吃", verdict(R.id.food_yuezi_notice, R.color.ea7700));
        assertEquals("慎吃", verdict(R.id.food_buru_notice, R.color.ea7700));
        assertEquals("不能吃", verdict(R.id.food_fushi_notice, R.color.ff6666));
        assertEquals("山楂可能刺激子宫收缩，孕期不宜食用。", text(food.getWindow().getDecorView(), R.id.food_huaiyun_summary));

        // Reopening replaces the screen held in food, and the second food's verdicts must use the
        // gray_15 colour.
        open("11", "苹果");
        assertEquals("能吃", verdict(R.id.food_huaiyun_notice, R.color.gray_15));
        assertEquals("能吃", verdict(R.id.food_fushi_notice, R.color.gray_15));
    }
}
