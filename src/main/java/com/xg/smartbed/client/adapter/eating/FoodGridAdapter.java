/*
 * Binds food categories to grid cells and loads each cover with Glide, using a pressed-button
 * drawable as the placeholder. Cells are reused without a holder, so child views are looked up on
 * each bind. The click listener is reset on every bind so it points at the current item. setItems
 * swaps the list reference.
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
import com.xg.smartbed.client.bean.eating.FoodCategoryItem;
import com.xg.smartbed.client.ui.eating.EatingSecondCategoryActivity;

import java.util.List;

/**
 * Food category cells (picture and name). A tap lists the category's foods in
 * EatingSecondCategoryActivity.
 */
public class FoodGridAdapter extends BaseAdapter {
    Context context;
    List<FoodCategoryItem> list;

    public FoodGridAdapter(Context context, List<FoodCategoryItem> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public FoodCategoryItem getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated against parent without attaching it, so the cell keeps the layout params
            // from its XML.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_food_grid, parent, false);
        }
        final FoodCategoryItem item = getItem(position);
        ((TextView) convertView.findViewById(R.id.text_food_name)).setText(item.getName());
        Glide.with(context).load(item.getCoverUrl()).placeholder(R.drawable.btn_grid_press).centerCrop()
                .into((ImageView) convertView.findViewById(R.id.img_food));
        // Replaced on every bind, so a recycled cell never opens the category it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, EatingSecondCategoryActivity.class);
                // The category id is passed as a String built by concatenation, with the name
                // alongside it.
                intent.putExtra("id", "" + item.getSysCanNotEatTypeid());
                intent.putExtra("foodName", item.getName());
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    public void setItems(List<FoodCategoryItem> list) {
        // Replaces the reference instead of copying; later changes to the passed list show after
        // the next notify.
        this.list = list;
        notifyDataSetChanged();
    }
}
