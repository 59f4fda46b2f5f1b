/*
 * Shows the user's own posts as a paged list: it fetches pages of BBSPostListItem with a GET
 * request carrying appCode and pageNo, and shows them in a pull-to-refresh list with a load-more
 * footer. After onCreate loads the cached user info, initView sets up the list and makes the first
 * request only if an app code exists. Later requests come from pulling down, which restarts at
 * page 1, or from the scroll stopping while the footer is visible, which fetches the next page.
 * The flags isLoading and canRequest, together with pageNo, are read and written by the listeners
 * and the response callbacks to gate every request.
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
import com.base.common.util.StringUtils;
import com.base.common.util.ToastAlert;
import com.xg.smartbed.R;
import com.xg.smartbed.client.adapter.user.UserBBSPostAdapter;
import com.xg.smartbed.client.bean.bbs.BBSPostListItem;
import com.xg.smartbed.client.bean.bbs.UserBBSPostListResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UserBBSPostActivity extends BaseActivity implements AbsListView.OnScrollListener {
    MySelfInfo mySelfInfo;
    UserBBSPostAdapter adapter;
    PullToRefreshListView pullToRefreshListView;
    ListView listView;
    View footer;

    int visibleLastIndex;
    /**
     * Next page to fetch. It is incremented only when a response holds a full page, and reset to 1
     * by pull-to-refresh.
     */
    int pageNo = 1;
    /**
     * Used only as the threshold against the returned list size; it is not part of the request.
     */
    int pageSize = 10;//每页个数
    /**
     * Set for the whole time a request is pending; the refresh listener and onScrollStateChanged
     * check it before starting another request.
     */
    boolean isLoading = false;
    /**
     * Turned off by an empty response or a short page; pull-to-refresh turns it back on.
     */
    boolean canRequest = true;
    boolean is_divide = false; //是否能够分页

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_refresh_listview);
        // Must precede initView, because initView needs mySelfInfo to check the app code.
        initData();
        initView();
    }

    private void initView() {
        initTitle();
        titleHelper.setLeftButtonText("帖子");
        pullToRefreshListView = findViewById(R.id.listview);
        listView = pullToRefreshListView.getRefreshableView();
        listView.setOnScrollListener(this);

        adapter = new UserBBSPostAdapter(this, new ArrayList<BBSPostListItem>());
        pullToRefreshListView.setAdapter(adapter);

        footer = getLayoutInflater().inflate(R.layout.layout_list_load_more, null);
        footer.setOnClickListener(null);
        footer.setVisibility(View.GONE);
        // Being a footer row, it is counted in totalItemCount, which onScroll uses to detect the
        // bottom.
        listView.addFooterView(footer);

        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!isLoading) {
                    // Restarting at page 1 makes the next response replace the list instead of
                    // appending to it.
                    pageNo = 1;
                    canRequest = true;
                    getBBSPostList();
                }
            }
        });
        // Without an app code the list stays empty until a pull-to-refresh.
        if (StringUtils.isNotEmpty(mySelfInfo.getAppCode())) {
            getBBSPostList();
        }
    }

    void initData() {
        mySelfInfo = MySelfInfo.getInstance();
        mySelfInfo.getCache();
    }

    /**
     * 获取网络数据
     */
    void getBBSPostList() {
        // The footer spinner appears only while a later page loads.
        if (pageNo > 1)
            showFoot();
        isLoading = true;
        final HashMap<String, String> params = new HashMap<>();
        // Unlike the reply list, no userId is sent; the request carries only appCode and pageNo.
        params.put("appCode", mySelfInfo.getAppCode());
        params.put("pageNo", "" + pageNo);
        VolleyService.newInstance("https://www.bedapp.example/app_service/user/queryUserBbsPost").setTypeClass(UserBBSPostListResult.class)
                .setRequest(new IRequest() {
                    @Override
                    public HashMap<String, String> getParams(String url) {
                        return params;
                    }
                }).setResponse(new IResponse<UserBBSPostListResult>() {
            @Override
            public void onSuccess(String url, String message, UserBBSPostListResult result) {
                // Runs before the checks below, so no return path leaves isLoading set.
                onRefreshComplete();
                // A null result or null data ends paging and shows the no-more footer.
                if (result == null || result.getData() == null) {
                    canRequest = false;
                    refreshFootView();
                    return;
                }
                List<BBSPostListItem> list = result.getData().getBbsPostList();
                // When the list is null, pageNo and canRequest stay as they were, so the same page
                // is requested again on the next qualifying scroll.
                if (list != null)
                    handlePostList(list);
            }

            @Override
            public void onFailure(String url, int errorCode, String message) {
                // Nothing else changes here, so a later idle scroll at the bottom retries the same
                // pageNo.
                onRefreshComplete();
                ToastAlert.showMsg(message);
            }
        }).doGet();
    }

    /**
     * Example: a page-1 reply of 10 items replaces the list and moves pageNo to 2; a page-2 reply
     * of 3 items is appended, 3 < 10 stops paging, and the footer switches to the no-more text.
     */
    void handlePostList(List<BBSPostListItem> list) {
        if (pageNo == 1)
            adapter.setItems(list);
        else
            adapter.addItems(list);

        if (list.size() < pageSize) {
            this.canRequest = false;
            refreshFootView();
        } else
            pageNo++;
    }

    private void onRefreshComplete() {
        isLoading = false;
        pullToRefreshListView.onRefreshComplete();
    }

    /**
     * Puts the footer in its final state: no spinner, the no-more message, and still visible.
     */
    private void refreshFootView() {
        if (footer != null) {
            footer.findViewById(R.id.loadMore_progressBar).setVisibility(View.GONE);
            TextView loadMoreView = footer.findViewById(R.id.loadMoreText);
            loadMoreView.setText(getString(R.string.data_no_more));
            footer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Puts the footer in its loading state: the spinner is visible along with the loading text.
     */
    private void showFoot() {
        if (footer != null) {
            footer.findViewById(R.id.loadMore_progressBar).setVisibility(View.VISIBLE);
            TextView loadMoreView = footer.findViewById(R.id.loadMoreText);
            loadMoreView.setText(getString(R.string.loading));
            footer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        //SCROLL_STATE_IDLE 表示已经停止拖动
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && is_divide && !isLoading && canRequest) {
            getBBSPostList();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        visibleLastIndex = firstVisibleItem + visibleItemCount;
        // totalItemCount counts the footer row, so this becomes true once the footer is visible.
        // is_divide goes back to false when the footer is no longer visible.
        is_divide = visibleLastIndex == totalItemCount;
    }
}
