/*
 * Lists foods either for one category or for a search keyword, depending on the extras it is
 * started with. A non-null key selects searchFood and titles the page with the keyword; otherwise
 * the category id and foodName drive getFoodListByType. Both requests parse a FoodListResult and
 * pass its inner list to the list adapter, which starts empty, so initView must run before
 * initPageData. Only the search path adds a no-data view when the response carries no result.
 */
package com.xg.smartbed.client.ui.eating;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.base.common.network.volley.IRequest;
import com.base.common.network.volley.IResponse;
import com.base.common.network.volley.VolleyService;
import com.base.common.ui.base.BaseActivity;
import com.base.common.ui.common.ShoppingCartTitleHelper;
import com.xg.smartbed.R;
import com.xg.smartbed.client.adapter.eating.FoodListAdapter;
import com.xg.smartbed.client.bean.eating.FoodListData;
import com.xg.smartbed.client.bean.eating.FoodListResult;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 按分类或搜索关键字展示食物列表
 */
public class EatingSecondCategoryActivity extends BaseActivity {
    FoodListAdapter adapter;
    ListView listView;

    String id = "";
    /**
     * key stays null unless the starting intent carries it, and that null selects category mode in
     * initPageData; an empty but present key would still select search.
     */
    String key = null;
    String foodName = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eating_second_category);

        id = getIntent().getStringExtra("id");
        foodName = getIntent().getStringExtra("foodName");
        key = getIntent().getStringExtra("key");

        initView();
        initPageData();
    }

    void initPageData() {
        if (null != key) {
            titleHelper.setLeftButtonText(key);
            searchFood(key);
        } else {
            titleHelper.setLeftButtonText(foodName);
            getFoodListByType();
        }

    }

    private void initView() {
        initTitle();
        titleHelper.setTitleStyle(ShoppingCartTitleHelper.WITH_L_RBUTTON);

        listView = (ListView) findViewById(R.id.listView);
        // The list gets an empty adapter first so either request can later fill it with setItems.
        adapter = new FoodListAdapter(this, new ArrayList<>());
        listView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            default:
                break;
        }
    }

    void getFoodListByType() {
        final HashMap<String, String> params = new HashMap<>();
        // The category id comes straight from the intent extra, the only parameter of this
        // request.
        params.put("sysCanNotEatTypeid", id);
        VolleyService.newInstance("https://api.foodguide.example/app/eat/querySysCanNotEatList")
                .setTypeClass(FoodListResult.class)
                .setRequest(new IRequest() {
                    @Override
                    public HashMap<String, String> getParams(String url) {
                        return params;
                    }
                })
                .setResponse(new IResponse<FoodListResult>() {

                    @Override
                    public void onSuccess(String url, String message, FoodListResult result) {
                        if (result == null || result.getData() == null) {
                            return;
                        }

                        FoodListData tmpData = result.getData();
                        // Both a null and an empty list return early, leaving the adapter with its
                        // earlier items.
                        if (tmpData.getSysCanNotEatList() == null || tmpData.getSysCanNotEatList().size() <= 0) {
                            return;
                        }
                        adapter.setItems(tmpData.getSysCanNotEatList());
                    }

                    // Request errors are not reported, so the list stays empty.
                    @Override
                    public void onFailure(String url, int errcode, String message) {

                    }
                }).doGet();
    }

    /**
     * 搜索菜名
     */
    void searchFood(String searchKey) {
        final HashMap<String, String> params = new HashMap<>();
        // The keyword is sent unchanged as the search parameter; the caller has already trimmed
        // it.
        params.put("eatName", searchKey);
        VolleyService.newInstance("https://api.foodguide.example/app/eat/searchSysCanNotEat")
                .setTypeClass(FoodListResult.class)
                .setRequest(new IRequest() {
                    @Override
                    public HashMap<String, String> getParams(String url) {
                        return params;
                    }
                })
                .setResponse(new IResponse<FoodListResult>() {

                    @Override
                    public void onSuccess(String url, String message, FoodListResult result) {
                        // Unlike the category request, a missing result or data here installs an
                        // empty view; an empty list with data present still just returns without
                        // one.
                        if (result != null && result.getData() != null) {
                            FoodListData tmpData = result.getData();
                            if (tmpData.getSysCanNotEatList() == null || tmpData.getSysCanNotEatList().size() <= 0) {
                                return;
                            }
                            adapter.setItems(tmpData.getSysCanNotEatList());
                        } else {
                            // The text view is added to the list's parent so it sits in the
                            // layout, then set as the empty view, which the ListView shows while
                            // its adapter has no items.
                            TextView tv = new TextView(EatingSecondCategoryActivity.this);
                            tv.setText("暂无数据");
                            ((ViewGroup) listView.getParent()).addView(tv);
                            listView.setEmptyView(tv);
                        }
                    }

                    // A failed search shows nothing, not even the no-data view.
                    @Override
                    public void onFailure(String url, int errcode, String message) {

                    }
                }).doGet();
    }
}
