/*
 * Shows the user's replies as a paged list: it fetches pages of BBSPostListItem with a GET request
 * carrying appCode, userId and pageNo, and shows them in a pull-to-refresh list with a load-more
 * footer. onCreate runs initData to load the cached user info, then initView, which builds the
 * list and makes the first request if an app code is present. Pulling down starts again from page
 * 1, and stopping a scroll with the footer on screen asks for the next page. The fields pageNo,
 * isLoading and canRequest are shared by the refresh listener, the scroll callbacks and the
 * response handler, and together they decide whether a request may start.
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

public class UserBBSCommentReplyActivity extends BaseActivity implements AbsListView.OnScrollListener {
    MySelfInfo mySelfInfo;
    UserBBSPostAdapter adapter;
    PullToRefreshListView pullToRefreshListView;
    ListView listView;
    View footer;

    int visibleLastIndex;
    /**
     * Page to request next. Pull-to-refresh resets it to 1, and it only moves forward after a full
     * page arrives, so a failed or short fetch leaves it where it was.
     */
    int pageNo = 1;
    /**
     * This value is not sent to the server; it is only compared with the size of the returned list
     * to decide whether more pages exist.
     */
    int pageSize = 10;//每页个数
    /**
     * Set when a request starts and cleared in either callback; while it is set, pull-to-refresh
     * and scroll loading do not start another request.
     */
    boolean isLoading = false;
    /**
     * Cleared when the server returns no data or a short page; only pull-to-refresh sets it back
     * to true.
     */
    boolean canRequest = true;
    boolean is_divide = false; //是否能够分页

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_refresh_listview);
        // Must run before initView, which reads the app code from mySelfInfo.
        initData();
        initView();
    }

    private void initView() {
        initTitle();
        titleHelper.setLeftButtonText("回帖");
        pullToRefreshListView = findViewById(R.id.listview);
        listView = pullToRefreshListView.getRefreshableView();
        listView.setOnScrollListener(this);

        adapter = new UserBBSPostAdapter(this, new ArrayList<BBSPostListItem>());
        pullToRefreshListView.setAdapter(adapter);

        footer = getLayoutInflater().inflate(R.layout.layout_list_load_more, null);
        footer.setOnClickListener(null);
        footer.setVisibility(View.GONE);
        // The footer is added as a list row, so it counts in the totalItemCount that onScroll
        // compares against.
        listView.addFooterView(footer);

        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!isLoading) {
                    // Going back to page 1 makes handlePostList replace the items rather than
                    // append them, and re-enables paging.
                    pageNo = 1;
                    canRequest = true;
                    getCommentReplyList();
                }
            }
        });
        // With no app code no request is made, and the list stays empty until the user pulls to
        // refresh.
        if (StringUtils.isNotEmpty(mySelfInfo.getAppCode())) {
            getCommentReplyList();
        }
    }

    void initData() {
        mySelfInfo = MySelfInfo.getInstance();
        mySelfInfo.getCache();
    }

    /**
     * 获取网络数据
     */
    void getCommentReplyList() {
        // Only later pages show the loading footer; the first page does not use it.
        if (pageNo > 1)
            showFoot();
        isLoading = true;
        final HashMap<String, String> params = new HashMap<>();
        params.put("appCode", mySelfInfo.getAppCode());
        params.put("userId", mySelfInfo.getUserId());
        params.put("pageNo", "" + pageNo);
        VolleyService.newInstance("https://www.bedapp.example/app_service/user/queryUserCommentReplyList").setTypeClass(UserBBSPostListResult.class)
                .setRequest(new IRequest() {
                    @Override
                    public HashMap<String, String> getParams(String url) {
                        return params;
                    }
                }).setResponse(new IResponse<UserBBSPostListResult>() {
            @Override
            public void onSuccess(String url, String message, UserBBSPostListResult result) {
                // Clears isLoading first, so the early return below still lets later requests run.
                onRefreshComplete();
                // Missing data is treated as the end of the list: paging stops and the footer
                // shows the no-more text.
                if (result == null || result.getData() == null) {
                    canRequest = false;
                    refreshFootView();
                    return;
                }
                List<BBSPostListItem> list = result.getData().getBbsPostList();
                // A null list leaves pageNo and canRequest unchanged, so the next idle scroll at
                // the bottom asks for the same page again.
                if (list != null)
                    handlePostList(list);
            }

            @Override
            public void onFailure(String url, int errorCode, String message) {
                // pageNo and canRequest are left unchanged, so scrolling to the bottom again
                // retries the same page.
                onRefreshComplete();
                ToastAlert.showMsg(message);
            }
        }).doGet();
    }

    /**
     * Example: on page 1 with 10 items, setItems replaces the list and pageNo becomes 2; on page 2
     * with 4 items, addItems appends them, and since 4 < 10 paging stops and the footer shows the
     * no-more text.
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
     * End state for the footer: the spinner is hidden, the no-more text is shown, and the footer
     * stays visible.
     */
    private void refreshFootView() {
        if (footer != null) {
            footer.findViewById(R.id.loadMore_progressBar).setVisibility(View.GONE);
            TextView loadMoreView = footer.findViewById(R.id.loadMoreText);
            loadMoreView.setText(getString(R.string.data_no_more));
            footer.setVisibility(View.VISIBLE);
        }
    }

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
            getCommentReplyList();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        visibleLastIndex = firstVisibleItem + visibleItemCount;
        // totalItemCount includes the footer row, so this holds once the footer is on screen.
        // is_divide is cleared again once the footer leaves the screen, so only an idle scroll
        // state at the bottom triggers a load.
        is_divide = visibleLastIndex == totalItemCount;
    }
}
