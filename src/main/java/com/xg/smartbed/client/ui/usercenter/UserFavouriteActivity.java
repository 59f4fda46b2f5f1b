/*
 * Lists the forum posts the user has collected, page by page, with pull-to-refresh and loading of
 * the next page when the list stops at the bottom. getFavouriteList asks for the current pageNo,
 * and setData replaces or appends the rows and decides whether another page exists. The isLoading
 * and canRequest flags are shared with the refresh and scroll listeners, so neither starts a page
 * request while one is running, and paging stops after a short page. addBBSFavourite posts a
 * collection-status change for one post and removes its row when the call succeeds.
 */
package com.xg.smartbed.client.ui.usercenter;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.base.common.db.model.MySelfInfo;
import com.base.common.network.volley.IRequest;
import com.base.common.network.volley.IResponse;
import com.base.common.network.volley.VolleyService;
import com.base.common.ui.base.BaseActivity;
import com.base.common.ui.common.pulltorefresh.PullToRefreshBase;
import com.base.common.ui.common.pulltorefresh.PullToRefreshListView;
import com.base.common.util.ToastAlert;
import com.xg.smartbed.R;
import com.xg.smartbed.client.adapter.user.UserFavouriteAdapter;
import com.xg.smartbed.client.bean.bbs.BBSPostDetailResult;
import com.xg.smartbed.client.bean.bbs.BBSPostListItem;
import com.xg.smartbed.client.bean.bbs.BBSPostListResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 *  用户收藏
 * */
public class UserFavouriteActivity extends BaseActivity implements AbsListView.OnScrollListener{

    PullToRefreshListView pullToRefreshListView;
    ListView listView;
    UserFavouriteAdapter adapter;
    View footer;
    /**
     * Page that the next request asks for. It starts at 1 and goes up only after a full page
     * arrives.
     */
    int pageNo = 1;
    /**
     * Only compared against the row count that comes back, since the request itself does not send
     * a page size.
     */
    int pageSize = 10;
    boolean isLoading = false;
    /**
     * Becomes false once a short page arrives, which stops scroll loading until a pull-to-refresh
     * resets it.
     */
    boolean canRequest = true;

    MySelfInfo mySelfInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_refresh_listview);
        initData();
        initView();
    }

    private void initView() {
        initTitle();
        titleHelper.setLeftButtonText("收藏");

        pullToRefreshListView = (PullToRefreshListView)findViewById(R.id.listview);
        listView = pullToRefreshListView.getRefreshableView();
        listView.setOnScrollListener(this);
        adapter = new UserFavouriteAdapter(this, new ArrayList<>());
        pullToRefreshListView.setAdapter(adapter);
        footer = getLayoutInflater().inflate(R.layout.layout_list_load_more, null);
        // The footer is added to the list once and is later switched between "loading" and "no
        // more" states.
        footer.setOnClickListener(null);
        footer.setVisibility(View.GONE);
        listView.addFooterView(footer);

        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A refresh starts over from page 1 and clears canRequest, so a list that reached
                // its end can be loaded again.
                if (!isLoading) {
                    pageNo = 1;
                    canRequest = true;
                    getFavouriteList();
                }
            }
        });
        getFavouriteList();
    }

    void initData(){
        mySelfInfo = MySelfInfo.getInstance();
    }

    // 收藏的帖子
    void getFavouriteList(){
        // 显示正在加载的页面
        if (pageNo > 1) {
            // The footer spinner shows only for later pages, because the first page uses the
            // pull-to-refresh header.
            showFoot();
        }
        isLoading = true;
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId",mySelfInfo.getUserId());
        params.put("appCode",mySelfInfo.getAppCode());
        params.put("pageNo", "" + pageNo);
        VolleyService.newInstance("https://api.smartbed.example/app/user/queryUserBbsCollectionList")
                .setTypeClass(BBSPostListResult.class)
                .setRequest(new IRequest() {
                    @Override
                    public HashMap<String, String> getParams(String url) {
                        return params;
                    }
                })
                .setResponse(new IResponse<BBSPostListResult>() {
                    @Override
                    public void onSuccess(String url, String msg, BBSPostListResult t) {
                        // Runs before setData, which hides the footer first, so a "no more" footer
                        // set by setData stays visible.
                        onRefreshComplete();
                        if(t != null && t.getData() != null){
                            setData(t.getData());
                        }
                    }

                    @Override
                    public void onFailure(String url, int what, String msg) {
                        onRefreshComplete();
                    }
                })
                .doGet();
    }

    // 业务处理
    void setData(List<BBSPostListItem> listItems){
        // For example, a first page of 10 rows replaces the list and pageNo becomes 2. A second
        // page of 4 rows is appended, and since 4 < 10, canRequest turns false and the footer
        // reads "no more".
        if (pageNo == 1) {
            adapter.setItems(listItems);
        } else {
            adapter.addItems(listItems);
        }
        if (listItems.size() < pageSize) {
            canRequest = false;
            refreshFootView();
        } else {
            pageNo++;
        }
    }


    // 取消收藏
    public void addBBSFavourite(final String collectionStatus, final  int bbsPostId){
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId",mySelfInfo.getUserId());
        params.put("appCode",mySelfInfo.getAppCode());
        params.put("bbsPostId",bbsPostId+"");
        params.put("collectionStatus", collectionStatus);
        VolleyService.newInstance("https://api.smartbed.example/app/bbsPost/addBbsCollection")
                .setTypeClass(BBSPostDetailResult.class)
                .setRequest(new IRequest() {
                    @Override
                    public HashMap<String, String> getParams(String url) {
                        return params;
                    }
                })
                .setResponse(new IResponse<BBSPostDetailResult>() {
                    @Override
                    public void onSuccess(String url, String msg, BBSPostDetailResult t) {
                        // The row is removed only on success, matched by post id, and the response
                        // body is not checked.
                        ToastAlert.showMsg("已取消收藏");
                        adapter.delItem(bbsPostId);
                    }

                    @Override
                    public void onFailure(String url, int what, String msg) {
                        ToastAlert.showMsg("取消收藏失败");
                    }
                })
                .doPost();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

        }
    }

    private void onRefreshComplete() {
        isLoading = false;
        pullToRefreshListView.onRefreshComplete();
        footer.setVisibility(View.GONE);

    }

    // 显示底部没有更多数据
    private void refreshFootView() {
        if (footer != null) {
            footer.findViewById(R.id.loadMore_progressBar).setVisibility(View.GONE);
            TextView loadMoreText = (TextView) footer.findViewById(R.id.loadMoreText);
            loadMoreText.setText(getString(R.string.data_no_more));
            footer.setVisibility(View.VISIBLE);
        }
    }

    // 显示底部 上拉数据加载
    private void showFoot() {
        if (footer != null) {
            footer.findViewById(R.id.loadMore_progressBar).setVisibility(View.VISIBLE);
            TextView loadMoreText = (TextView) footer.findViewById(R.id.loadMoreText);
            loadMoreText.setText(getString(R.string.loading));
            footer.setVisibility(View.VISIBLE);
        }
    }


    boolean is_divide = false;
    int visibleLastIndex;

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            // The next page loads only when scrolling stops with the last row in view, no request
            // is running, and more pages remain.
            if (is_divide && !isLoading && canRequest) {
                getFavouriteList();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // Index just past the last visible row. It equals totalItemCount only when the end of the
        // list is on screen.
        visibleLastIndex = firstVisibleItem + visibleItemCount;
        if (visibleLastIndex == totalItemCount) {
            is_divide = true;
        } else {
            is_divide = false;
        }
    }
}
