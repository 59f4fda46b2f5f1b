/*
 * Shows a paged list of forum posts with pull-to-refresh and with more pages loaded when the user
 * scrolls to the bottom. getBBSPostList requests page pageNo. handlePostList replaces the list for
 * page 1 or appends for later pages, and either moves to the next page or stops paging after a
 * short page. isLoading blocks overlapping requests, and canRequest stops further pages once the
 * end is reached. The title-bar button opens the posting screen for logged-in users.
 */
package com.xg.smartbed.client.ui.social;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.base.common.db.model.MySelfInfo;
import com.base.common.network.volley.IRequest;
import com.base.common.network.volley.IResponse;
import com.base.common.network.volley.VolleyService;
import com.base.common.ui.base.BaseFragment;
import com.base.common.ui.common.pulltorefresh.PullToRefreshBase;
import com.base.common.ui.common.pulltorefresh.PullToRefreshListView;
import com.base.common.util.ToastAlert;
import com.xg.smartbed.R;
import com.xg.smartbed.client.adapter.BBSPostAdapter;
import com.xg.smartbed.client.bean.bbs.BBSPostListItem;
import com.xg.smartbed.client.bean.bbs.BBSPostListResult;
import com.xg.smartbed.util.UserUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CommunityFragment extends BaseFragment implements AbsListView.OnScrollListener{
    TextView title,topRightButton;
    PullToRefreshListView pullToRefreshListView;
    ListView listView;
    View footer;

    BBSPostAdapter adapter;
    MySelfInfo mySelfInfo;

    /**
     * pageNo is the next page to request. pageSize is both the requested size and the threshold
     * that marks the last page.
     */
    int pageNo=1,pageSize=10;
    /**
     * isLoading prevents overlapping requests. canRequest turns false after a short page.
     * is_divide is true only while the last row is on screen, so later loads also need the bottom
     * to be reached.
     */
    boolean isLoading=false,canRequest=true,is_divide=false;
    int visibleLastIndex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view=inflater.inflate(R.layout.fragment_refresh_listview, container, false);
        initViews(view);
        initData();
        // The first page is loaded each time the view is created.
        getBBSPostList();

        return view;
    }

    void initData(){
        mySelfInfo=MySelfInfo.getInstance();
        mySelfInfo.getCache();
    }
    void initViews(View view){
        title=(TextView)view.findViewById(R.id.title);
        title.setVisibility(View.VISIBLE);
        title.setText(getString(R.string.tab_3));
        topRightButton =(TextView) view.findViewById(R.id.topRightButton);
        topRightButton.setOnClickListener(this);
        topRightButton.setText("发帖");
        topRightButton.setTextColor(getResources().getColor(R.color.white));
        view.findViewById(R.id.topBackButtonLayout).setVisibility(View.GONE);
        pullToRefreshListView=(PullToRefreshListView)view.findViewById(R.id.listview);
        listView=pullToRefreshListView.getRefreshableView();
        listView.setOnScrollListener(this);
        adapter=new BBSPostAdapter(getActivity(),new ArrayList<BBSPostListItem>());
        pullToRefreshListView.setAdapter(adapter);

        footer = getActivity().getLayoutInflater().inflate(R.layout.layout_list_load_more, null);
        footer.setOnClickListener(null);
        // The footer is hidden until a later page is loading or the end has been reached.
        footer.setVisibility(View.GONE);
        listView.addFooterView(footer);
        //refresh
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                // Pull-to-refresh does nothing while a request is running. Otherwise it restarts
                // paging from page 1 and clears canRequest, so paging works again after the end
                // was reached.
                if (!isLoading){
                    pageNo =1;
                    canRequest=true;
                    getBBSPostList();
                }
            }
        });
    }

    void getBBSPostList(){
        // The footer spinner is shown only for later pages, since the first page uses the
        // pull-to-refresh indicator.
        if (pageNo >1){
            showFoot();
        }
        isLoading=true;

        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("pageNo", ""+ pageNo);
        params.put("pageSize", ""+ pageSize);
        params.put("bbsType", "101");

        VolleyService volleyService=VolleyService.newInstance("https://www.smartbed-service.example/tiyan/bbsPost/queryBbsPost");
        volleyService.setTypeClass(BBSPostListResult.class).setRequest(new IRequest() {
            @Override
            public HashMap<String, String> getParams(String s) {
                return params;
            }
        }).setResponse(new IResponse<BBSPostListResult>() {
            @Override
            public void onSuccess(String s, String s1, BBSPostListResult bbsPostListResult) {
                // Clears isLoading on every response. A null result or null data leaves the list
                // and pageNo unchanged.
                onRefreshComplete();
                if (bbsPostListResult!=null){
                    if (bbsPostListResult.getData()!=null){
                        handlePostList(bbsPostListResult.getData());
                    }
                }
            }

            @Override
            public void onFailure(String s, int i, String s1) {
                onRefreshComplete();
                // pageNo is not advanced on failure, so the next scroll to the bottom asks for the
                // same page again.
                footer.setVisibility(View.GONE);
                ToastAlert.showMsg(""+s1);

            }
        }).doGet();

    }

    void handlePostList(List<BBSPostListItem> bbsPostListItemList){
        if (pageNo ==1){
            adapter.setItems(bbsPostListItemList);
        }else {
            adapter.addItems(bbsPostListItemList);
        }
        // For example, 10 items on page 1 set pageNo to 2, while 7 items stop paging and show the
        // no-more footer. A final page of exactly 10 leads to one more request, which returns
        // fewer items and then stops paging.
        if (bbsPostListItemList.size()<pageSize){
            canRequest=false;
            refreshFootView();
        }else {
            pageNo++;
        }
    }

    private void onRefreshComplete() {
        isLoading = false;
        pullToRefreshListView.onRefreshComplete();
    }
    /**
     * 刷新页脚显示
     */
    private void refreshFootView() {
        if (footer != null) {
            View progressBar = footer.findViewById(R.id.loadMore_progressBar);
            progressBar.setVisibility(View.GONE);
            TextView moreText = (TextView) footer.findViewById(R.id.loadMoreText);
            moreText.setText(getString(R.string.data_no_more));
            footer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示页脚
     */
    private void showFoot() {
        if (footer != null) {
            View progressBar = footer.findViewById(R.id.loadMore_progressBar);
            progressBar.setVisibility(View.VISIBLE);
            TextView moreText = (TextView) footer.findViewById(R.id.loadMoreText);
            moreText.setText(getString(R.string.loading));
            footer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The next page loads only when scrolling stops with the last row on screen, no request is
        // running and the end has not been reached.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE&&is_divide) {
            if (!isLoading&&canRequest)
                getBBSPostList();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // One past the last visible position. For example, first 5 plus 6 visible gives 11, which
        // equals a total of 11, so the bottom, including the footer row, is visible.
        int totalItemCount2 = firstVisibleItem + visibleItemCount;
        is_divide = totalItemCount2 == totalItemCount;
        visibleLastIndex = totalItemCount2;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.topRightButton:
                // The posting screen opens only when UserUtil.isLogin returns true. Otherwise the
                // click does nothing here.
                if (UserUtil.isLogin(getActivity()))
                    startActivity(new Intent(getActivity(),BBSPostingActivity.class));

                break;
        }
    }
}
