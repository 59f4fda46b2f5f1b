/*
 * Binds food entries to rows showing picture, name and one verdict line for month, pregnancy,
 * lactation and complementary feeding. verdict maps the three integer codes onto VERDICTS by
 * index. Each bind sets a new click listener tied to the current item, and setItems swaps the list
 * reference.
 */
package com.xg.smartbed.client.adapter.eating;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.xg.smartbed.R;
import com.xg.smartbed.client.bean.eating.FoodListItem;
import com.xg.smartbed.client.ui.eating.EatingDetailActivity;

import java.util.List;

/**
 * Food rows: picture, name and the four verdicts. A tap opens EatingDetailActivity for the food.
 */
public class FoodListAdapter extends BaseAdapter {
    /**
     * 吃(0=不能吃,1=能吃,2=慎吃)
     */
    static final String[] VERDICTS = {"不能吃", "能吃", "慎吃"};

    Context context;
    List<FoodListItem> list;

    public FoodListAdapter(Context context, List<FoodListItem> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public FoodListItem getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated against parent without attaching it, so XML layout params are kept.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_food_list, parent, false);
        }
        final FoodListItem item = getItem(position);
        ((TextView) convertView.findViewById(R.id.text_food_name)).setText(item.getName());
        // Complementary is a string flag: "0" gives 不能吃 and any other value 能吃, as on the
        // detail screen.
        ((TextView) convertView.findViewById(R.id.text_food_verdict)).setText(
                "月子:" + verdict(item.getTheMonth()) + "  怀孕:" + verdict(item.getPregnant())
                        + "  哺乳:" + verdict(item.getLactation())
                        + "  辅食:" + ("0".equals(item.getComplementary()) ? VERDICTS[0] : VERDICTS[1]));
        // Each bind starts a new Glide load into the same ImageView, so a recycled row does not
        // keep the earlier picture.
        Glide.with(context).load(item.getCoverUrl()).placeholder(R.drawable.btn_grid_press).centerCrop()
                .into((ImageView) convertView.findViewById(R.id.img_food));
        // Reset on every bind, so the tap always opens the food now shown.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, EatingDetailActivity.class);
                // The id is passed as a String built by concatenation, next to the food name.
                intent.putExtra("id", "" + item.getSysCanNotEatid());
                intent.putExtra("foodName", item.getName());
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    static String verdict(int code) {
        // verdict(2) gives 慎吃, while verdict(3) or verdict(-1) gives an empty string, leaving the
        // label with nothing after it.
        return code >= 0 && code < VERDICTS.length ? VERDICTS[code] : "";
    }

    public void setItems(List<FoodListItem> list) {
        // Replaces the reference; a later change to the passed list shows after the next notify.
        this.list = list;
        notifyDataSetChanged();
    }
}
