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

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class EatingDetailActivityTest {

    private EatingDetailActivity food;

    private void open(String id, String name) {
        Session.server();
        food = Robolectric.buildActivity(EatingDetailActivity.class,
                new Intent().putExtra("id", id).putExtra("foodName", name)).setup().get();
        TextView alias = food.findViewById(R.id.food_alias);
        Http.await(() -> alias.length() > 0);
    }

    /** The verdict shown for one stage and its colour's name. */
    private String verdict(int view) {
        TextView v = food.findViewById(view);
        int colour = v.getCurrentTextColor();
        String name = colour == food.getResources().getColor(R.color.ff6666) ? "red"
                : colour == food.getResources().getColor(R.color.ea7700) ? "orange"
                : colour == food.getResources().getColor(R.color.gray_15) ? "gray" : "" + colour;
        return v.getText() + "/" + name;
    }

    @Test
    public void showsTheVerdictOfEachStageInItsColour() {
        open("12", "山楂");
        assertEquals("山楂", ((TextView) food.findViewById(R.id.back)).getText().toString());
        assertEquals("别名:山里红", ((TextView) food.findViewById(R.id.food_alias)).getText().toString());
        assertEquals("不能吃/red", verdict(R.id.food_huaiyun_notice));
        assertEquals("慎吃/orange", verdict(R.id.food_yuezi_notice));
        assertEquals("慎吃/orange", verdict(R.id.food_buru_notice));
        assertEquals("不能吃/red", verdict(R.id.food_fushi_notice));
        assertEquals("山楂可能刺激子宫收缩，孕期不宜食用。",
                ((TextView) food.findViewById(R.id.food_huaiyun_summary)).getText().toString());

        open("11", "苹果");
        assertEquals("能吃/gray", verdict(R.id.food_huaiyun_notice));
        assertEquals("能吃/gray", verdict(R.id.food_fushi_notice));
    }
}
