/*
 * Lists forum posts page by page, with pull-to-refresh and loading on scroll. onCreate builds the
 * list and a hidden footer, then calls getBBSPostList for page 1. Each response goes to
 * handlePostList, which replaces the items on page 1, appends them on later pages, and then either
 * advances pageNo or turns paging off. onScroll records whether the list end is visible, and
 * onScrollStateChanged starts the next page when scrolling stops there, provided no request is
 * pending and canRequest is still set. Pull-to-refresh resets pageNo to 1 and re-enables
 * canRequest.
 */
package com.xg.smartbed.client.ui.social;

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
import com.base.common.ui.common.ShoppingCartTitleHelper;
import com.base.common.ui.common.pulltorefresh.PullToRefreshBase;
import com.base.common.ui.common.pulltorefresh.PullToRefreshListView;
import com.base.common.util.ToastAlert;
import com.xg.smartbed.R;
import com.xg.smartbed.client.adapter.BBSPostAdapter;
import com.xg.smartbed.client.bean.bbs.BBSPostListItem;
import com.xg.smartbed.client.bean.bbs.BBSPostListResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 社区帖子列表界面
 * 
 */
public class BBSPostMoreActivity extends BaseActivity implements
		AbsListView.OnScrollListener {
	MySelfInfo mySelfInfo;

	PullToRefreshListView pullToRefreshListView;
	ListView listView;
	/**
	 * The next page to request. It only grows after a page of at least pageSize items.
	 */
	int pageNo = 1;
	int pageSize = 10;

	boolean isLoading = false;
	boolean canRequest = true;// 是否可以请求下一页
	boolean is_divide = false;// 标记listView是否已滑到底部

	int visibleLastIndex; // 最后的可视索引
	View footer;
	BBSPostAdapter adapter;

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.fragment_refresh_listview);
		initView();
		initData();
		getBBSPostList();
	}

	private void initView() {

		initTitle();

		titleHelper.setTitleStyle(ShoppingCartTitleHelper.WITH_L_RBUTTON);

		titleHelper.setLeftButtonText(R.string.xg_faxian_shequ);

		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.listview);
		listView = pullToRefreshListView.getRefreshableView();

		listView.setOnScrollListener(this);
		adapter = new BBSPostAdapter(this, new ArrayList<BBSPostListItem>());
		pullToRefreshListView.setAdapter(adapter);
		footer = getLayoutInflater().inflate(
				R.layout.layout_list_load_more, null);

		footer.setOnClickListener(null);
		// Hidden until showFoot shows it as a loading line or refreshFootView as the no-more-data
		// line.
		footer.setVisibility(View.GONE);
		listView.addFooterView(footer);
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Ignored while a page is loading, so a refresh never overlaps a pending request.
				if (!isLoading) {
					pageNo = 1;
					canRequest = true;
					getBBSPostList();
				}
			}
		});
	}

	void initData() {
	}

	void getBBSPostList() {
		// Only later pages show the loading footer.
		if (pageNo > 1) {
			showFoot();
		}
		isLoading = true;
		final HashMap<String, String> params = new HashMap<String, String>();

		// Every page request sends userStatus as the fixed value "3" along with pageNo.
		params.put("userStatus", "3");
		params.put("pageNo", pageNo + "");
		VolleyService.newInstance("https://www.smartbed-service.example/app_tiyan/bbsPost/queryBbsPost")
				.setTypeClass(BBSPostListResult.class)
				.setRequest(new IRequest() {

					@Override
					public HashMap<String, String> getParams(String url) {
						return params;
					}
				}).setResponse(new IResponse<BBSPostListResult>() {

					@Override
					public void onSuccess(String url, String msg,
							BBSPostListResult result) {
						onRefreshComplete();
						// A missing or empty list ends paging here with the no-more footer and
						// leaves the adapter items as they were.
						if (result != null && result.getData() != null && result.getData().size()>0) {
							handlePostList(result.getData());
						}else {
							canRequest = false;
							refreshFootView();
						}
					}

					@Override
					public void onFailure(String url, int errcode, String msg) {
						// pageNo and canRequest are kept on failure, so the next stop at the list
						// end retries the same page.
						onRefreshComplete();
						footer.setVisibility(View.GONE);
						ToastAlert.showMsg(msg + "");
					}
				}).doGet();
	}

	void handlePostList(List<BBSPostListItem> list) {
		if (pageNo == 1) {
			adapter.setItems(list);
		} else {
			adapter.addItems(list);
		}
		// Example: 10 items move pageNo from 1 to 2; 3 items on page 2 stop paging and show the
		// no-more footer.
		if (list.size() < pageSize) {
			canRequest = false;
			refreshFootView();
		} else {
			pageNo++;

		}
	}

	private void onRefreshComplete() {
		isLoading = false;
		pullToRefreshListView.onRefreshComplete();
	}

	private void refreshFootView() {
		if (footer != null) {
			footer.findViewById(R.id.loadMore_progressBar).setVisibility(
					View.GONE);
			// 改变TextView的提示语 比如改为"没有更多数据了～."
			TextView mTextLoadMore = (TextView) footer
					.findViewById(R.id.loadMoreText);
			mTextLoadMore.setText(getString(R.string.data_no_more));
			footer.setVisibility(View.VISIBLE);
		}
	}

	private void showFoot() {
		if (footer != null) {
			footer.findViewById(R.id.loadMore_progressBar).setVisibility(
					View.VISIBLE);
			// 改变TextView的提示语为加载中
			TextView mTextLoadMore = (TextView) footer
					.findViewById(R.id.loadMoreText);
			mTextLoadMore.setText(getString(R.string.loading));
			footer.setVisibility(View.VISIBLE);
		}
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The request starts only when scrolling comes to rest with the list end visible and
		// nothing loading.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && is_divide
				&& !isLoading ) {
			if (canRequest) {//有数据更多
				getBBSPostList();
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		// Example: first visible 8 plus 4 visible out of 12 in total gives 12, so the end counts
		// as reached.
		int left = firstVisibleItem + visibleItemCount;
		is_divide = (left == totalItemCount);
		visibleLastIndex = firstVisibleItem + visibleItemCount;
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}
}
