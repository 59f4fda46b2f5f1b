/*
 * Shows one member as a round avatar with a name and an optional clickable flag image. The
 * constructor inflates the item layout into this view and looks up its three children. initview
 * fills in the avatar and the name, setImgFlag reveals the flag, and setOnDeleteCallback sends
 * flag clicks to the caller.
 */
package com.xg.smartbed.client.ui.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.common.util.image.CircleImageView;
import com.bumptech.glide.Glide;
import com.xg.smartbed.R;

/**
 * 成员头像、名称及标记按钮
 */
public class DeviceMemberView extends LinearLayout {
    private CircleImageView img;
    private ImageView img_flag;
    private TextView text;
    /**
     * Kept so initview can pass it to Glide, which ties the image request to this activity's
     * lifecycle.
     */
    Activity activity;

    @SuppressLint("NewApi")
    public DeviceMemberView(Activity context, AttributeSet attrs) {
        super(context, attrs);
        this.activity=context;
        // Passing this as the root attaches the layout's views as children, which the findViewById
        // calls below then search.
        View.inflate(context, R.layout.device_member_item, this);
        img = (CircleImageView) this.findViewById(R.id.img);
        img_flag = (ImageView) this.findViewById(R.id.img_flag);
        text = (TextView) this.findViewById(R.id.text);
    }

    public void initview(String name,String url){

        // The placeholder shows until the image at url has loaded, and centerCrop fills the
        // circular view.
        Glide.with(activity)
                .load(url)
                .placeholder(R.drawable.xg_man_icon_favicon)
                .crossFade()
                                .centerCrop()
                .into(img);
        text.setText(name);
    }


    /**
     * Makes the flag visible; nothing in this class hides it again.
     */
    public void setImgFlag(int resId){
        img_flag.setVisibility(View.VISIBLE);
        img_flag.setImageResource(resId);
    }


    public void setOnDeleteCallback(final OnDeleteCallback onDeleteCallback){

        // The flag image doubles as the delete button: each click calls onDelete on the callback
        // given here, replacing any earlier listener.
        img_flag.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onDeleteCallback.onDelete();
            }
        });

    }



    public interface OnDeleteCallback{
        void onDelete();

    }

}
