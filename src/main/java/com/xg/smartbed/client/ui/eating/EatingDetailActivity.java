/*
 * Shows the details of one food. The id and name from the starting intent drive the title and a
 * single GET request, and the parsed result fills an alias line, four status labels with their
 * explanation texts, and a picture. onCreate binds the views before getFoodDetail is called,
 * because handleResult writes straight into those fields when the response arrives. The title is
 * set from the name at once, while the other views keep their layout content until a non-null
 * result comes back.
 */
package com.xg.smartbed.client.ui.eating;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.common.network.volley.IRequest;
import com.base.common.network.volley.IResponse;
import com.base.common.network.volley.VolleyService;
import com.base.common.ui.base.BaseActivity;
import com.base.common.util.StringUtils;
import com.bumptech.glide.Glide;
import com.xg.smartbed.R;
import com.xg.smartbed.client.bean.eating.FoodDetail;
import com.xg.smartbed.client.bean.eating.FoodDetailResult;

import java.util.HashMap;

public class EatingDetailActivity extends BaseActivity {
    ImageView img_food_intro;
    TextView food_alias, food_buru_notice, food_fushi_notice, food_huaiyun_notice, food_yuezi_notice;
    TextView food_yuezi_summary, food_buru_summary, food_fushi_summary, food_huaiyun_summary;

    /**
     * id and foodName start empty but are replaced in onCreate by the intent extras, which are
     * null when the caller leaves them out; id becomes the only request parameter.
     */
    String id = "";
    String foodName = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eating_detail);
        id = getIntent().getStringExtra("id");
        foodName = getIntent().getStringExtra("foodName");
        // initView runs first so the views that initPageData and the later response handler write
        // to are already bound.
        initView();

        initPageData();
        getFoodDetail();
    }

    private void initView() {
        initTitle();
        img_food_intro = (ImageView) findViewById(R.id.img_food_intro);

        food_alias = (TextView) findViewById(R.id.food_alias);
        food_fushi_notice = (TextView) findViewById(R.id.food_fushi_notice);
        food_yuezi_notice = (TextView) findViewById(R.id.food_yuezi_notice);
        food_huaiyun_notice = (TextView) findViewById(R.id.food_huaiyun_notice);
        food_buru_notice = (TextView) findViewById(R.id.food_buru_notice);

        food_fushi_summary = (TextView) findViewById(R.id.food_fushi_summary);
        food_yuezi_summary = (TextView) findViewById(R.id.food_yuezi_summary);
        food_huaiyun_summary = (TextView) findViewById(R.id.food_huaiyun_summary);
        food_buru_summary = (TextView) findViewById(R.id.food_buru_summary);
    }

    void initPageData() {
        titleHelper.setLeftButtonText(foodName);
    }


    @Override
    public void onClick(View v) {
        // No view here has its own case, so every click goes only to the base class handling.
        super.onClick(v);
        switch (v.getId()) {
            default:
                break;
        }
    }

    /**
     * Maps one FoodDetail onto the views; the complementary flag is compared as a string, while
     * the other three stages use int codes, so the two kinds of field need different checks.
     */
    void handleResult(FoodDetail data) {
        // An empty nickname hides the alias line instead of showing the label with nothing after
        // it.
        if (StringUtils.isNotEmpty(data.getNickName())) {
            food_alias.setText("别名:" + data.getNickName());
        } else {
            food_alias.setVisibility(View.GONE);
        }

        // A two-way check: only "0" gives cannot eat in ff6666, and any other value, such as "1"
        // or "2", gives can eat in gray_15.
        if (data.getComplementary().equals("0")) {
            food_fushi_notice.setText("不能吃");
            food_fushi_notice.setTextColor(getResources().getColor(R.color.ff6666));
        } else {
            food_fushi_notice.setTextColor(getResources().getColor(R.color.gray_15));
            food_fushi_notice.setText("能吃");
        }

        food_yuezi_summary.setText(data.getTheMonthExplain());
        food_buru_summary.setText(data.getLactationExplain());
        food_fushi_summary.setText(data.getComplementaryExplain());
        food_huaiyun_summary.setText(data.getPregnantExplain());


        // A code outside 0 to 2 matches no branch, so the label keeps its layout text and colour;
        // for example getTheMonth() of 2 shows the eat-with-caution text in ea7700.
        if (data.getTheMonth() == 0) {// 吃(0=不能吃,1=能吃,2=慎吃)
            food_yuezi_notice.setText("不能吃");
            food_yuezi_notice.setTextColor(getResources().getColor(R.color.ff6666));
        } else if (data.getTheMonth() == 1) {
            food_yuezi_notice.setText("能吃");
            food_yuezi_notice.setTextColor(getResources().getColor(R.color.gray_15));
        } else if (data.getTheMonth() == 2) {
            food_yuezi_notice.setText("慎吃");
            food_yuezi_notice.setTextColor(getResources().getColor(R.color.ea7700));
        }

        if (data.getPregnant() == 0) {// 吃(0=不能吃,1=能吃,2=慎吃)
            food_huaiyun_notice.setText("不能吃");
            food_huaiyun_notice.setTextColor(getResources().getColor(R.color.ff6666));
        } else if (data.getPregnant() == 1) {
            food_huaiyun_notice.setText("能吃");
            food_huaiyun_notice.setTextColor(getResources().getColor(R.color.gray_15));
        } else if (data.getPregnant() == 2) {
            food_huaiyun_notice.setText("慎吃");
            food_huaiyun_notice.setTextColor(getResources().getColor(R.color.ea7700));
        }

        if (data.getLactation() == 0) {// 吃(0=不能吃,1=能吃,2=慎吃)
            food_buru_notice.setText("不能吃");
            food_buru_notice.setTextColor(getResources().getColor(R.color.ff6666));
        } else if (data.getLactation() == 1) {
            food_buru_notice.setText("能吃");
            food_buru_notice.setTextColor(getResources().getColor(R.color.gray_15));
        } else if (data.getLactation() == 2) {
            food_buru_notice.setText("慎吃");
            food_buru_notice.setTextColor(getResources().getColor(R.color.ea7700));
        }



        // The placeholder shows while the picture URL loads, and centerCrop fills the view by
        // cropping the image rather than letting it shrink to fit.
        Glide.with(this).load(data.getPictureUrl())
                .placeholder(R.drawable.btn_grid_press)
                .crossFade()
                .centerCrop()
                .into(img_food_intro);
    }

    void getFoodDetail() {
        final HashMap<String, String> params = new HashMap<>();
        params.put("sysCanNotEatid", id);

        // The GET response is parsed into FoodDetailResult, whose data field holds the FoodDetail
        // passed to handleResult.
        VolleyService.newInstance("https://api.foodguide.example/app/eat/querySysCanNotEat")
                .setTypeClass(FoodDetailResult.class)
                .setRequest(new IRequest() {
                    @Override
                    public HashMap<String, String> getParams(String url) {
                        return params;
                    }
                })
                .setResponse(new IResponse<FoodDetailResult>() {

                    @Override
                    public void onSuccess(String url, String message, FoodDetailResult result) {
                        // A response that arrives after the activity has started finishing, or
                        // that has no result or data, is dropped, so handleResult never updates a
                        // closing screen or reads a null detail.
                        if (EatingDetailActivity.this.isFinishing() || result == null || result.getData() == null) {
                            return;
                        }
                        handleResult(result.getData());
                    }

                    @Override
                    public void onFailure(String url, int errcode, String message) {

                    }
                }).doGet();
    }

}
