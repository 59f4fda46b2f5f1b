/*
 * Shows food categories in a grid and offers a keyword search. onCreate binds the views, then
 * getFoodCategory fetches the category list and hands it to the grid adapter, which starts empty.
 * The search button reads the typed keyword and opens EatingSecondCategoryActivity with it as the
 * key extra, which that screen uses to pick search over category listing.
 */
package com.xg.smartbed.client.ui.eating;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.base.common.network.volley.IRequest;
import com.base.common.network.volley.IResponse;
import com.base.common.network.volley.VolleyService;
import com.base.common.ui.base.BaseActivity;
import com.base.common.util.StringUtils;
import com.base.common.util.ToastAlert;
import com.xg.smartbed.R;
import com.xg.smartbed.client.adapter.eating.FoodGridAdapter;
import com.xg.smartbed.client.bean.eating.FoodCategoryResult;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 饮食分类
 */
public class EatingFirstCategoryActivity extends BaseActivity {
    TextView topRightButton;
    FoodGridAdapter adapter;
    GridView gridView;
    EditText et_search_key;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eating_category);
        initView();
        getFoodCategory();
    }

    private void initView() {
        topRightButton = (TextView) findViewById(R.id.topRightButton);
        topRightButton.setText("搜索");
        // The activity itself listens to the search button and the back area; onClick handles
        // search and passes everything to the base class first.
        topRightButton.setOnClickListener(this);
        findViewById(R.id.topBackButtonLayout).setOnClickListener(this);

        gridView = (GridView) findViewById(R.id.gridView);
        // The grid gets an empty list up front so it can be attached before the request returns.
        adapter = new FoodGridAdapter(this, new ArrayList<>());
        gridView.setAdapter(adapter);

        et_search_key = (EditText) findViewById(R.id.et_search_key);
    }

    void handleResult() {
    }

    /**
     * 获取饮食分类
     */
    void getFoodCategory() {
        final HashMap<String, String> params = new HashMap<>();
        VolleyService.newInstance("https://api.foodguide.example/app/eat/querySysCanNotEatTypeList")
                .setTypeClass(FoodCategoryResult.class)
                .setRequest(new IRequest() {
                    @Override
                    public HashMap<String, String> getParams(String url) {
                        return params;
                    }
                })
                .setResponse(new IResponse<FoodCategoryResult>() {

                    @Override
                    public void onSuccess(String url, String message, FoodCategoryResult result) {
                        // A missing or empty list returns early, so the grid keeps what it shows,
                        // which at first is nothing.
                        if (result == null || result.getData() == null || result.getData().size() <= 0) {
                            return;
                        }

                        adapter.setItems(result.getData());
                    }

                    // Request errors are not reported; the grid stays as it was.
                    @Override
                    public void onFailure(String url, int errcode, String message) {
                    }
                }).doGet();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.topRightButton:
                // Trimming makes input of only spaces count as empty, so it is rejected with a
                // prompt instead of starting a search.
                String key = et_search_key.getText().toString().trim();
                if (StringUtils.isEmpty(key)) {
                    ToastAlert.showMsg("请输入搜索内容");
                    return;
                }
                Intent intent = new Intent(EatingFirstCategoryActivity.this, EatingSecondCategoryActivity.class);
                intent.putExtra("key", key);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
